// Stand-in for the Bukkit API (org.bukkit.block.Container): a container block (chest, barrel, ...) with its inventory and name.
package org.bukkit.block;

import org.bukkit.inventory.*;

public interface Container extends BlockState, InventoryHolder {
    void setCustomName(String name);
}
