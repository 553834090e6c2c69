// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType): the vanilla effects by name (old names too).
package org.bukkit.potion;

import java.io.*;
import java.util.*;

public abstract class PotionEffectType implements Serializable {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    static {
        for (String n : ("SPEED SLOWNESS:SLOW HASTE:FAST_DIGGING MINING_FATIGUE:SLOW_DIGGING STRENGTH:INCREASE_DAMAGE"
                + " INSTANT_HEALTH:HEAL INSTANT_DAMAGE:HARM JUMP_BOOST:JUMP NAUSEA:CONFUSION REGENERATION RESISTANCE:DAMAGE_RESISTANCE"
                + " FIRE_RESISTANCE WATER_BREATHING INVISIBILITY BLINDNESS NIGHT_VISION HUNGER WEAKNESS POISON WITHER HEALTH_BOOST"
                + " ABSORPTION SATURATION GLOWING LEVITATION LUCK UNLUCK SLOW_FALLING CONDUIT_POWER DOLPHINS_GRACE BAD_OMEN"
                + " HERO_OF_THE_VILLAGE DARKNESS").split(" ")) {
            String[] names = n.split(":");
            PotionEffectType t = new PotionEffectType(names[0]) {};
            for (String name : names) BY_NAME.put(name, t);
        }
    }
    private final String name;

    protected PotionEffectType(String name) { this.name = name; }
    public String getName() { return name; }
    /**
     * A null name throws NullPointerException in this stub, where Bukkit rejects it with
     * IllegalArgumentException.
     */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
    protected Object readResolve() { return getByName(name); }
}
