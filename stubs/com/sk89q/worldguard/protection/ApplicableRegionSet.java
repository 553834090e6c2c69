// Stand-in for WorldGuard's ApplicableRegionSet: only size().
package com.sk89q.worldguard.protection;

public interface ApplicableRegionSet {
    int size();
}
