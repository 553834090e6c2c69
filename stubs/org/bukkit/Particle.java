// Stand-in for the Bukkit API (org.bukkit.Particle): particles are only printed, so this is just the names.
package org.bukkit;

public enum Particle {
    CLOUD, CRIT, ENCHANT, END_ROD, EXPLOSION, FLAME, HAPPY_VILLAGER, HEART, PORTAL, SMOKE, SOUL_FIRE_FLAME, TOTEM_OF_UNDYING, WITCH
}
