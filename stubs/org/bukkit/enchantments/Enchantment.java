// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment): the vanilla enchantments by key.
package org.bukkit.enchantments;

import java.io.*;
import java.util.*;
import org.bukkit.*;

/**
 * This Enchantment is Java-Serializable, and readResolve hands back the registered instance for
 * the key; Bukkit's Enchantment is not Serializable.
 */
public abstract class Enchantment implements Serializable {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    static {
        for (String k : ("protection fire_protection feather_falling blast_protection projectile_protection respiration aqua_affinity"
                + " thorns depth_strider frost_walker binding_curse soul_speed swift_sneak sharpness smite bane_of_arthropods knockback"
                + " fire_aspect looting sweeping_edge efficiency silk_touch unbreaking fortune power punch flame infinity luck_of_the_sea"
                + " lure loyalty impaling riptide channeling multishot quick_charge piercing mending vanishing_curse").split(" ")) {
            NamespacedKey key = NamespacedKey.minecraft(k);
            BY_KEY.put(key, new Enchantment(key) {});
        }
    }
    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) { this.key = key; }
    public NamespacedKey getKey() { return key; }
    public static Enchantment getByKey(NamespacedKey key) { return key == null ? null : BY_KEY.get(key); }
    public static Enchantment[] values() { return BY_KEY.values().toArray(new Enchantment[0]); }
    protected Object readResolve() { return getByKey(key); }
}
