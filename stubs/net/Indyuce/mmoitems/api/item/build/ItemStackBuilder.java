// Stand-in for MMOItems' ItemStackBuilder: makes the ItemStack, tagged with its type and id.
package net.Indyuce.mmoitems.api.item.build;

import io.lumine.mythic.lib.api.item.NBTItem;
import net.Indyuce.mmoitems.api.item.template.MMOItemTemplate;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemStackBuilder {
    private final MMOItemTemplate t;

    public ItemStackBuilder(MMOItemTemplate t) { this.t = t; }

    /**
     * Writes only the type and id tags; MMOItems also applies the template's name, lore and stats.
     */
    public ItemStack build() {
        ItemStack item = new ItemStack(t.material);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(NBTItem.key("MMOITEMS_ITEM_TYPE"), PersistentDataType.STRING, t.type.getId());
        meta.getPersistentDataContainer().set(NBTItem.key("MMOITEMS_ITEM_ID"), PersistentDataType.STRING, t.id);
        item.setItemMeta(meta);
        return item;
    }
}
