// Stand-in for the Bukkit API (org.bukkit.potion.PotionType): base potion types.
package org.bukkit.potion;

public enum PotionType { WATER, MUNDANE, THICK, AWKWARD }
