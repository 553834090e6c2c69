package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class SpawnTaskTest extends ServerTest {

    @Test
    void automaticSpawningSkipsAnIdlePlayerAndServesOneWhoMoved() {
        config("spawning.check-interval-seconds", 1);
        server.tick(60);
        assertNull(findChest());

        steve.moveTo(3, 65, 3);
        server.tick(20);
        Block chest = findChest();
        assertNotNull(chest);
        Location at = chest.getLocation();
        assertEquals(msg("prefix") + msg("chest-spawned").replace("{x}", "" + at.getBlockX())
                .replace("{y}", "" + at.getBlockY()).replace("{z}", "" + at.getBlockZ()), lastMessage(steve));
    }
}
