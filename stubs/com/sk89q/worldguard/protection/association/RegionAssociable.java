// Stand-in for WorldGuard's RegionAssociable: what a region query is asked on behalf of.
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
