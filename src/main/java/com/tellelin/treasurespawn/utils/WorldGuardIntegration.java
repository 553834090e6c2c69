package com.tellelin.treasurespawn.utils;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * WorldGuard checks for chest spawns: build rights and the plugin's own state flag
 * "treasure-spawn".
 */
public class WorldGuardIntegration {
    public static final String FLAG_NAME = "treasure-spawn";

    // Static because it is registered in onLoad, before any instance exists. Stays null if the
    // name is taken by a flag of another kind, and then only build rights are checked.
    private static StateFlag spawnFlag;

    /**
     * Called from onLoad, because WorldGuard no longer accepts new flags once plugins are
     * enabling.
     */
    public static void registerFlag() {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        try {
            // Allowed by default, so regions only block spawns when an admin denies the flag.
            StateFlag flag = new StateFlag(FLAG_NAME, true);
            registry.register(flag);
            spawnFlag = flag;
        } catch (FlagConflictException e) {
            // Already registered, for example after a reload: the existing flag is reused.
            Flag<?> existing = registry.get(FLAG_NAME);
            if (existing instanceof StateFlag) spawnFlag = (StateFlag) existing;
        }
    }

    private RegionQuery query() {
        // A fresh query each time, so region changes are seen at once.
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
    }

    public boolean canBuild(Player player, Location loc) {
        RegionQuery query = query();
        com.sk89q.worldedit.util.Location at = BukkitAdapter.adapt(loc);
        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        // Build rights come first: where the player may not build, the plugin's flag cannot
        // allow a spawn, even when a region sets it to allow.
        if (!query.testState(at, localPlayer, Flags.BUILD)) return false;
        // With no flag registered, build rights alone decide.
        return spawnFlag == null || query.testState(at, localPlayer, spawnFlag);
    }

    public boolean isInAnyRegion(Location loc) {
        // True when any region covers the location, whatever its flags.
        return query().getApplicableRegions(BukkitAdapter.adapt(loc)).size() > 0;
    }
}
