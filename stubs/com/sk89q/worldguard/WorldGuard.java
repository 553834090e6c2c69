// Stand-in for WorldGuard's WorldGuard singleton; it also serves as its flag registry and platform.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.*;
import com.sk89q.worldguard.protection.flags.registry.*;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import java.util.HashMap;
import java.util.Map;

public class WorldGuard implements FlagRegistry, WorldGuardPlatform {
    public static WorldGuard instance;
    /**
     * Only the build flag is registered here, unlike WorldGuard, which starts with all its default
     * flags.
     */
    private final Map<String, Flag<?>> flags = new HashMap<>(Map.of("build", Flags.BUILD));
    private final RegionContainer regions = new RegionContainer();

    /**
     * Returns the public instance field, which stays null until set, unlike WorldGuard, whose
     * getInstance never returns null.
     */
    public static WorldGuard getInstance() { return instance; }

    public FlagRegistry getFlagRegistry() { return this; }

    public WorldGuardPlatform getPlatform() { return this; }

    public void register(Flag<?> flag) throws FlagConflictException {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) throw new FlagConflictException(flag.getName());
    }

    public Flag<?> get(String name) { return flags.get(name.toLowerCase()); }

    public RegionContainer getRegionContainer() { return regions; }
}
