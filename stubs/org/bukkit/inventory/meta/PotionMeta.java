// Stand-in for the Bukkit API (org.bukkit.inventory.meta.PotionMeta): only the members this plugin calls.
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.potion.*;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();
    boolean hasCustomEffects();
    List<PotionEffect> getCustomEffects();
}
