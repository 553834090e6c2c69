// Stand-in for WorldGuard's ProtectedRegion: a cuboid of blocks with members (lower-case names) and flag values.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.StateFlag;
import java.util.*;

public class ProtectedRegion {
    private final String world;
    private final int[] box;
    final Set<String> members;
    public final Map<String, StateFlag.State> flags = new HashMap<>();

    /** box: x1 y1 z1 x2 y2 z2, corners in any order. */
    public ProtectedRegion(String world, int[] box, Set<String> members) {
        this.world = world;
        this.box = box;
        this.members = members;
    }

    boolean contains(org.bukkit.Location l) {
        int[] p = {l.getBlockX(), l.getBlockY(), l.getBlockZ()};
        for (int i = 0; i < 3; i++) if (p[i] < Math.min(box[i], box[i + 3]) || p[i] > Math.max(box[i], box[i + 3])) return false;
        return l.getWorld().getName().equals(world);
    }
}
