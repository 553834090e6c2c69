// Stand-in for the Bukkit API (org.bukkit.entity.EntityType): entity kinds, spawnable and alive or not.
package org.bukkit.entity;

public enum EntityType {
    BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDERMAN, ENDERMITE, EVOKER, HUSK, PHANTOM, PIG, PILLAGER, RAVAGER, SHEEP,
    SILVERFISH, SKELETON, SLIME, SPIDER, STRAY, VEX, VINDICATOR, WITCH, WITHER_SKELETON, ZOMBIE, ZOMBIE_VILLAGER,
    /**
     * ITEM is spawnable here, unlike Bukkit's item entity type.
     */
    ARROW(true, false), EXPERIENCE_ORB(true, false), ITEM(true, false), TNT(true, false), LIGHTNING_BOLT(false, false), PLAYER(false, true);

    private final boolean spawnable, alive;

    EntityType() { this(true, true); }
    EntityType(boolean spawnable, boolean alive) { this.spawnable = spawnable; this.alive = alive; }
    public boolean isSpawnable() { return spawnable; }
    public boolean isAlive() { return alive; }
}
