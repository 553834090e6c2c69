/*
 * Covers automatic spawning. The spawn task skips a player who has not moved and serves one who
 * has, and a chest spawned without a player is still tracked and despawned.
 */
package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class SpawnTaskTest extends ServerTest {

    @Test
    void automaticSpawningSkipsAnIdlePlayerAndServesOneWhoMoved() {
        // A one-second interval makes the 60 ticks below three checks, all of them with Steve
        // idle.
        config("spawning.check-interval-seconds", 1);
        server.tick(60);
        assertNull(findChest());

        steve.moveTo(3, 65, 3);
        // 20 ticks give one check after Steve moves, and the chest spawned for him is reported to
        // him.
        server.tick(20);
        Block chest = findChest();
        assertNotNull(chest);
        Location at = chest.getLocation();
        assertEquals(msg("prefix") + msg("chest-spawned").replace("{x}", "" + at.getBlockX())
                .replace("{y}", "" + at.getBlockY()).replace("{z}", "" + at.getBlockZ()), lastMessage(steve));
    }

    @Test
    void aChestSpawnedWithoutAPlayerIsTrackedUntilItDespawns() {
        config("despawn-time", 1);
        Block block = server.world().getBlockAt(5, 65, 5);
        // A null player spawns the chest with no owner, yet it is tracked and removed after the
        // one-second despawn time.
        plugin.getChestManager().spawnChest(block.getLocation(), null, "common");
        assertTrue(plugin.getChestManager().isRandomChest(block));
        server.tick(40);
        assertEquals(Material.AIR, block.getType());
    }
}
