// Stand-in for WorldGuard's LocalPlayer: a player known by name.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.association.RegionAssociable;

public interface LocalPlayer extends RegionAssociable {
    String getName();
}
