// Stand-in for the Bukkit API (org.bukkit.Material): the materials this plugin, its files and the console use.
package org.bukkit;

import java.util.*;

public enum Material {
    // flags: 1 block, 2 solid, 4 occluding, 16 stacks to 1; no argument = plain item
    AIR(1), STONE(7), DIRT(7), GRASS_BLOCK(7), BEDROCK(7), COBBLESTONE(7), SAND(7), GRAVEL(7), OAK_LOG(7), OAK_PLANKS(7),
    GOLD_BLOCK(7), IRON_BLOCK(7), DIAMOND_BLOCK(7), EMERALD_BLOCK(7), COMMAND_BLOCK(7), JUKEBOX(7), NOTE_BLOCK(7), TNT(7),
    GLASS(3), HOPPER(3), ANVIL(3), BARRIER(3), LIGHTNING_ROD(3), CREEPER_HEAD(3), ZOMBIE_HEAD(3),
    BLACK_STAINED_GLASS_PANE(3), GRAY_STAINED_GLASS_PANE(3), GREEN_STAINED_GLASS_PANE(3), RED_STAINED_GLASS_PANE(3),
    WATER(1), LAVA(1), COBWEB(1), DEAD_BUSH(1), TORCH(1), REPEATER(1),
    CHEST(3), TRAPPED_CHEST(3), BARREL(7), SHULKER_BOX(3),
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, NETHERITE_INGOT, COAL, LAPIS_LAZULI, GOLD_NUGGET, IRON_NUGGET, REDSTONE,
    BREAD, APPLE, COOKED_BEEF, GOLDEN_CARROT, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, ROTTEN_FLESH, POISONOUS_POTATO, SPIDER_EYE,
    BONE, STRING, STICK, GUNPOWDER, FEATHER, PAPER, BOOK, CLOCK, COMPASS, ARROW, ENDER_PEARL, ENDER_EYE, EXPERIENCE_BOTTLE,
    GHAST_TEAR, GLOWSTONE_DUST, GRAY_DYE, LIME_DYE, NAME_TAG, NETHER_STAR,
    DIAMOND_SWORD(16), IRON_SWORD(16), NETHERITE_SWORD(16), DIAMOND_PICKAXE(16), IRON_PICKAXE(16), BOW(16), TRIDENT(16),
    IRON_CHESTPLATE(16), DIAMOND_CHESTPLATE(16), DIAMOND_HELMET(16), ELYTRA(16), SHIELD(16), FLINT_AND_STEEL(16), SADDLE(16),
    ENCHANTED_BOOK(16), WRITABLE_BOOK(16), TOTEM_OF_UNDYING(16), CHEST_MINECART(16), POTION(16), SPLASH_POTION(16), LINGERING_POTION(16);

    private final int flags;

    Material() { this(0); }
    Material(int flags) { this.flags = flags; }
    public boolean isSolid() { return (flags & 2) != 0; }
    public boolean isOccluding() { return (flags & 4) != 0; }
    public boolean isAir() { return this == AIR; }
    /**
     * Ender pearls stack to 64 here, whereas Bukkit gives them a maximum of 16.
     */
    public int getMaxStackSize() { return (flags & 16) != 0 ? 1 : 64; }

    /**
     * Hyphens become underscores here, whereas Bukkit deletes them; a null name throws
     * NullPointerException rather than Bukkit's IllegalArgumentException.
     */
    public static Material matchMaterial(String name) {
        String n = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replaceAll("[ -]", "_");
        for (Material m : values()) if (m.name().equals(n)) return m;
        return null;
    }
}
