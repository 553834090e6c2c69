/*
 * Tells the activity tracker, by UUID, about each move a player makes and drops that UUID when the
 * player quits.
 */
package com.tellelin.treasurespawn.listeners;

import com.tellelin.treasurespawn.TreasureSpawn;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Feeds the activity tracker that SpawnTask reads, and forgets a player on quit.
 */
public class PlayerListener implements Listener {

    private final TreasureSpawn plugin;

    public PlayerListener(TreasureSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Move events also fire on head turns, so registrar runs very often and should stay cheap.
        plugin.getActivityTracker().registrar(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getActivityTracker().olvidar(event.getPlayer().getUniqueId());
    }
}
