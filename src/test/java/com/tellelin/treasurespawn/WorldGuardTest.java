package com.tellelin.treasurespawn;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlugins;
import standin.StandInServer;

class WorldGuardTest extends ServerTest {

    /**
     * A region name, then two corners spanning 40 blocks around Steve at 0, 65, 0 from height 0 to
     * 300. A player name appended after it makes that player a member.
     */
    private static final String AROUND_STEVE = "home -40 0 -40 40 300 40";

    @Override
    protected String[] standInPlugins() {
        return new String[] {"WorldGuard"};
    }

    @BeforeEach
    void bypassCooldown() {
        steve.perm("treasurespawn.bypass.cooldown", true);
    }

    private void region(String args) {
        StandInPlugins.handle(steve, "region", args.split(" "), StandInServer.out);
    }

    /**
     * Any earlier chest is cleared first, so a found chest can only be the new one.
     */
    private boolean spawns() {
        Block before = findChest();
        if (before != null) before.setType(Material.AIR);
        return spawnChest("common") != null;
    }

    @Test
    void spawnIsRefusedInAForeignRegionAllowedForAMemberAndRefusedWhereTheFlagIsDenied() {
        region(AROUND_STEVE);
        assertFalse(spawns());
        assertEquals(msg("prefix") + msg("spawn-failed-reasons.worldguard"), lastMessage(steve));

        region(AROUND_STEVE + " Steve");
        assertTrue(spawns());

        // A denied flag refuses spawning even for a member.
        region("home flag treasure-spawn deny");
        assertFalse(spawns());
        assertEquals(msg("prefix") + msg("spawn-failed-reasons.worldguard"), lastMessage(steve));
    }

    @Test
    void blockAllRegionsRefusesEvenAMemberAndRespectWorldGuardOffIgnoresRegions() {
        region(AROUND_STEVE + " Steve");
        // Block-all refuses spawning even where Steve is a member.
        config("worldguard-block-all-regions", true);
        assertFalse(spawns());

        region(AROUND_STEVE);
        // With regions ignored, the region without Steve no longer refuses spawning.
        config("respect-worldguard", false);
        assertTrue(spawns());
    }

    @Test
    void aMimicCageLeavesOutBlocksWhereSteveMayNotBuild() {
        config("mimic.chance", 100);
        config("mimic.effects.cage.enabled", true);
        config("mimic.effects.cage.chance", 100);
        // The region covers x -3 to -1, so the cage block at x -1 lies inside it and the one at x
        // 1 does not.
        region("west -3 60 -3 -1 70 3");
        Block chest = spawnChest("common");
        steve.rightClick(chest);
        assertEquals(Material.COBWEB, server.world().getBlockAt(1, 65, 0).getType());
        assertEquals(Material.AIR, server.world().getBlockAt(-1, 65, 0).getType());
    }
}
