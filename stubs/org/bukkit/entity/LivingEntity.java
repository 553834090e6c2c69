// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity): only the members this plugin calls.
package org.bukkit.entity;

import org.bukkit.potion.*;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);
}
