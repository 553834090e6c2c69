// Stand-in for the Bukkit API (org.bukkit.entity.Creeper): only the members this plugin calls.
package org.bukkit.entity;

public interface Creeper extends LivingEntity {
    void setMaxFuseTicks(int ticks);
    void ignite();
}
