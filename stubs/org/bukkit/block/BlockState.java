// Stand-in for the Bukkit API (org.bukkit.block.BlockState): only the members this plugin calls.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.metadata.*;

public interface BlockState extends Metadatable {
    Location getLocation();
    boolean update();
}
