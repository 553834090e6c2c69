// Stand-in for the Bukkit API (org.bukkit.block.Block): only the members this plugin calls.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockState getState();
    Location getLocation();
    World getWorld();
    boolean isPassable();
}
