// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): type, amount and meta; Serializable for BukkitObjectOutputStream.
package org.bukkit.inventory;

import java.io.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.enchantments.*;
import org.bukkit.inventory.meta.*;
import standin.*;

/**
 * This ItemStack is Java-Serializable, unlike Bukkit's ConfigurationSerializable ItemStack.
 */
public class ItemStack implements Cloneable, Serializable {
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : type.isAir() ? null : Meta.of(type); }
    /**
     * This always returns true, while Bukkit returns false for meta that does not fit the item
     * type.
     */
    public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : ((Meta) m).clone(); return true; }
    public void addUnsafeEnchantment(Enchantment e, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(e, level, true);
        setItemMeta(m);
    }
    private Meta meta() { return hasItemMeta() ? meta : null; }
    public boolean isSimilar(ItemStack o) { return o != null && o.type == type && Objects.equals(meta(), o.meta()); }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    /**
     * Meta is left out of this hash, unlike Bukkit's.
     */
    @Override public int hashCode() { return Objects.hash(type, amount); }
    @Override public ItemStack clone() {
        try { ItemStack c = (ItemStack) super.clone(); c.meta = meta == null ? null : meta.clone(); return c; } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
