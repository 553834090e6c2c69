// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta): only the members this plugin calls.
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.enchantments.*;
import org.bukkit.persistence.*;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    boolean hasLore();
    List<String> getLore();
    void setLore(List<String> lore);
    boolean hasCustomModelData();
    int getCustomModelData();
    void setCustomModelData(Integer data);
    boolean hasEnchants();
    Map<Enchantment, Integer> getEnchants();
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
    boolean removeEnchant(Enchantment ench);
    PersistentDataContainer getPersistentDataContainer();
}
