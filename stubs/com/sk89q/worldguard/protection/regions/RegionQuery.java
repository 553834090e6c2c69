// Stand-in for WorldGuard's RegionQuery: which regions cover a point, and flag tests there.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.*;
import java.util.*;

public class RegionQuery {
    private final Collection<ProtectedRegion> all;

    RegionQuery(Collection<ProtectedRegion> all) { this.all = all; }

    private List<ProtectedRegion> at(Location loc) { return all.stream().filter(r -> r.contains(loc.bukkit)).toList(); }

    public ApplicableRegionSet getApplicableRegions(Location loc) { return at(loc)::size; }

    /** A value set in a covering region decides; unset BUILD allows only members; else the default. */
    public boolean testState(Location loc, RegionAssociable subject, StateFlag... flags) {
        List<ProtectedRegion> in = at(loc);
        for (StateFlag f : flags) {
            boolean allow = f.getDefault() != null;
            // Priority and parent regions are ignored, unlike WorldGuard, where higher priority
            // overrides lower.
            for (ProtectedRegion r : in) {
                StateFlag.State s = r.flags.get(f.getName().toLowerCase());
                if (s == StateFlag.State.DENY) return false;
                if (s == StateFlag.State.ALLOW) allow = true;
                else if (f == Flags.BUILD && !(subject instanceof LocalPlayer p && r.members.contains(p.getName().toLowerCase()))) return false;
            }
            if (!allow) return false;
        }
        return true;
    }
}
