// Stand-in for the Bukkit API (org.bukkit.entity.Entity): only the members this plugin calls.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    void setFireTicks(int ticks);
}
