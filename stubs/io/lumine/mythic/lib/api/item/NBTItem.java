// Stand-in for MythicLib's NBTItem: string tags kept in the item's persistent data.
package io.lumine.mythic.lib.api.item;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class NBTItem {
    private final ItemStack item;

    private NBTItem(ItemStack item) { this.item = item; }

    public static NBTItem get(ItemStack item) { return new NBTItem(item); }

    /**
     * Tag names are lower-cased, so they match case-insensitively here, unlike real NBT keys.
     */
    public static NamespacedKey key(String tag) { return new NamespacedKey("nbt", tag.toLowerCase()); }

    public String getString(String tag) {
        String v = item.hasItemMeta() ? item.getItemMeta().getPersistentDataContainer().get(key(tag), PersistentDataType.STRING) : null;
        return v == null ? "" : v;
    }

    public boolean hasType() { return getType() != null; }

    public String getType() {
        String t = getString("MMOITEMS_ITEM_TYPE");
        return t.isEmpty() ? null : t;
    }
}
