/*
 * Checks how spawn cooldowns and chest locations are stored: a cooldown survives a restart, a
 * permission cuts its length, expired rows are purged on a timer, and a chest left in the world is
 * removed when the plugin starts again. Cooldowns are read back through the plugin's
 * DatabaseManager, and flushCooldowns writes the in-memory values out before they are read.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tellelin.treasurespawn.managers.DatabaseManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

class CooldownStorageTest extends ServerTest {

    @Test
    void cooldownSetBeforeDisableIsInForceAfterEnable() {
        // "600-600" is a range with equal ends, so every cooldown is 600 seconds.
        config("spawn-cooldown", "600-600");
        assertNotNull(spawnChest("common"));
        // The cooldown is saved when the plugin stops and loaded when it starts, so the second
        // spawn is refused.
        restart();
        run(steve, "treasurespawn spawn common");
        assertEquals(msg("prefix") + msg("spawn-failed-reasons.cooldown"), lastMessage(steve));
    }

    @Test
    void reductionPermissionShortensTheCooldownByItsPercent() {
        config("spawn-cooldown", "600-600");
        StandInPlayer alex = server.addPlayer("Alex", false);
        // Alex needs admin to run spawn. Steve is explicitly denied the reduction permission, so
        // he gets the full time.
        alex.perm("treasurespawn.admin", true);
        alex.perm("treasurespawn-vip", true);
        steve.perm("treasurespawn-vip", false);
        run(steve, "treasurespawn spawn common");
        run(alex, "treasurespawn spawn common");
        plugin.getChestManager().flushCooldowns();
        Map<UUID, Long> expiries = plugin.getDatabaseManager().loadCooldowns();
        long now = System.currentTimeMillis();
        // Rounding to whole seconds absorbs the milliseconds since the spawns. 600 seconds cut by
        // 25 percent is the 450 expected for Alex.
        assertEquals(600, Math.round((expiries.get(steve.getUniqueId()) - now) / 1000.0));
        assertEquals(450, Math.round((expiries.get(alex.getUniqueId()) - now) / 1000.0));
    }

    @Test
    void periodicPurgeDropsExpiredRows() {
        DatabaseManager db = plugin.getDatabaseManager();
        UUID expired = UUID.randomUUID(), active = UUID.randomUUID();
        long now = System.currentTimeMillis();
        // Rows are written straight to the store: one expired a second ago, one due in an hour.
        db.saveAllSync(Map.of(expired, now - 1000, active, now + 3_600_000));
        // 12000 ticks is ten minutes at 20 ticks a second, enough for the timed purge to run.
        server.tick(12000);
        Map<UUID, Long> left = db.loadCooldowns();
        assertFalse(left.containsKey(expired));
        assertTrue(left.containsKey(active));
    }

    @Test
    void storedChestLocationHoldingAChestIsClearedOnEnable() {
        Block chest = spawnChest("common");
        // Ticks pass so the stored chest locations are written before they are read.
        server.tick(400);
        assertEquals(List.of(chest.getLocation()), plugin.getStorageManager().loadChestLocations());

        stopServer();
        // A fresh start whose world still holds the chest, as after a crash; the cleanup runs on the first tick.
        server = StandInServer.start(folder);
        Location at = chest.getLocation();
        Block left = server.world().getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        left.setType(Material.CHEST);
        // The freshly started plugin is a new instance, so the field is fetched again after the
        // tick that runs the cleanup.
        server.tick(1);
        plugin = TreasureSpawn.getInstance();
        assertEquals(Material.AIR, left.getType());
        assertEquals(List.<Location>of(), plugin.getStorageManager().loadChestLocations());
    }
}
