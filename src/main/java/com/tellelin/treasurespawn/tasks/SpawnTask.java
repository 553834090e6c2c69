/*
 * Periodically walks the online players in random order and tries to spawn an automatic chest for
 * each eligible one, stopping once a per-check cap is reached. Config values are read once per
 * run, so one pass uses a consistent set of settings. The chest manager decides cooldowns and
 * performs the spawn, and the activity tracker decides whether a player counts as active.
 * scheduleNextRun starts the repeating timer and hands its handle to the plugin.
 */
package com.tellelin.treasurespawn.tasks;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SpawnTask extends BukkitRunnable {

    private final TreasureSpawn plugin;

    public SpawnTask(TreasureSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        List<Player> conectados = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (conectados.isEmpty()) return;
        // Shuffling means that when the cap cuts the loop short, the same players are not always
        // favoured by their position in the online list.
        Collections.shuffle(conectados);

        boolean exigirActividad = plugin.getConfigManager().isActivityRequired();
        int segundosActividad = plugin.getConfigManager().getActivitySeconds();
        int tope = plugin.getConfigManager().getMaxSpawnsPerCheck();
        boolean debug = plugin.getConfigManager().isDebugEnabled();

        int puestos = 0;
        for (Player p : conectados) {
            // A cap of zero or less means no limit. Only successful spawns count toward it: with a
            // cap of 2, the loop stops after two chests, however many attempts failed.
            if (tope > 0 && puestos >= tope) break;
            if (!p.hasPermission("treasurespawn.spawn")) continue;
            if (plugin.getChestManager().isOnCooldown(p)) continue;

            if (exigirActividad && !plugin.getActivityTracker().estaActivo(p, segundosActividad)) {
                if (debug) plugin.getLogger().info("Task: " + p.getName() + " skipped (inactive).");
                continue;
            }

            if (plugin.getChestManager().trySpawnAutomatic(p)) {
                puestos++;
                if (debug) plugin.getLogger().info("Task: Chest spawned for " + p.getName());
            } else {
                if (debug) plugin.getLogger().info("Task: Spawn failed for " + p.getName() + " ("
                        + plugin.getChestManager().getLastFailureReasonKey() + ")");
            }
        }
    }

    public void scheduleNextRun() {
        int segundos = plugin.getConfigManager().getSpawnCheckIntervalSeconds();
        // Converts seconds to ticks at 20 per second, so 30 seconds gives 600 ticks. Zero or
        // negative seconds are clamped to 1 tick.
        long ticks = Math.max(1L, segundos * 20L);
        // A BukkitRunnable can be scheduled only once, so calling this again on the same instance
        // fails.
        plugin.setSpawnTaskHandle(this.runTaskTimer(plugin, ticks, ticks));
    }
}
