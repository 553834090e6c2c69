// Stand-in for the Bukkit API (org.bukkit.potion.PotionData): a potion's base type.
package org.bukkit.potion;

import java.io.*;

public final class PotionData implements Serializable {
    private final PotionType type;

    public PotionData(PotionType type) { this.type = type; }
}
