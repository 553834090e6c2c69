// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory): only the members this plugin calls.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    void clear();
    List<HumanEntity> getViewers();
    Location getLocation();
}
