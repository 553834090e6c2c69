// Stand-in server: item meta (name, lore, model data, enchantments, persistent data; potions' effects), Serializable.
package standin;

import java.io.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.enchantments.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.persistence.*;
import org.bukkit.potion.*;

public class Meta implements ItemMeta, PersistentDataContainer, Serializable {
    private String name;
    private ArrayList<String> lore;
    private Integer model;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private LinkedHashMap<String, Object> data = new LinkedHashMap<>();

    public static Meta of(Material type) { return type.name().endsWith("POTION") ? new Potion() : new Meta(); }
    /**
     * This also answers the persistent data container's isEmpty, so an item with only a name or
     * lore counts as not empty, unlike Bukkit.
     */
    public boolean isEmpty() { return name == null && lore == null && model == null && enchants.isEmpty() && data.isEmpty(); }

    public boolean hasDisplayName() { return name != null; }
    public String getDisplayName() { return name; }
    public void setDisplayName(String name) { this.name = name; }
    public boolean hasLore() { return lore != null; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l) { lore = l == null || l.isEmpty() ? null : new ArrayList<>(l); }
    public boolean hasCustomModelData() { return model != null; }
    /**
     * An unset value throws NullPointerException on unboxing, where Bukkit throws
     * IllegalStateException.
     */
    public int getCustomModelData() { return model; }
    public void setCustomModelData(Integer data) { model = data; }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    /**
     * ignoreLevelRestriction is ignored and any level is stored, where Bukkit refuses out-of-range
     * levels unless it is true.
     */
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) { Integer old = enchants.put(e, level); return old == null || old != level; }
    public boolean removeEnchant(Enchantment e) { return enchants.remove(e) != null; }
    public PersistentDataContainer getPersistentDataContainer() { return this; }
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key.toString(), value); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { Object v = data.get(key.toString()); return type.getComplexType().isInstance(v) ? type.getComplexType().cast(v) : null; }

    @Override public Meta clone() {
        try {
            Meta c = (Meta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.data = new LinkedHashMap<>(data);
            return c;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    List<Object> fields() { return Arrays.asList(name, lore, model, enchants, data); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && fields().equals(((Meta) o).fields()); }
    @Override public int hashCode() { return fields().hashCode(); }
    @Override public String toString() { return "meta" + fields(); }

    static class Potion extends Meta implements PotionMeta {
        private final PotionData base = new PotionData();

        public PotionData getBasePotionData() { return base; }
        public boolean hasCustomEffects() { return false; }
        public List<PotionEffect> getCustomEffects() { return List.of(); }
    }
}
