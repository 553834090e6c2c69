// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffect): type, duration in ticks, amplifier.
package org.bukkit.potion;

import java.io.*;

public class PotionEffect implements Serializable {
    private final PotionEffectType type;
    private final int duration, amplifier;

    /**
     * Accepts a null type; Bukkit's constructor throws IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this.type = type; this.duration = duration; this.amplifier = amplifier; }
    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
}
