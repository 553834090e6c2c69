// Stand-in for the Bukkit API (org.bukkit.potion.PotionData): a potion's base type; nothing of it is read.
package org.bukkit.potion;

import java.io.*;

/**
 * Holds no potion type, unlike Bukkit's PotionData.
 */
public final class PotionData implements Serializable {
}
