// Stand-in for WorldGuard's RegionContainer: every region, in memory by name.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegionContainer {
    public final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionQuery createQuery() { return new RegionQuery(regions.values()); }
}
