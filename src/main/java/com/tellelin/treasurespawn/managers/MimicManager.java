/*
 * Decides which newly registered chests are mimics, keeps their block locations in an in-memory
 * set, and carries out what happens when a player opens one. Each registration rolls a configured
 * percentage chance to add or drop its spot, and later lookups and removals use the same
 * block-aligned key. Opening a mimic either gives a lucky loot inventory or runs a series of
 * independently rolled trap effects, and both paths end by removing the chest through the chest
 * manager. The set is written to mimics.yml as "world:x:y:z" strings and read back on load,
 * skipping spots whose world is not loaded.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Manages chest mimics: registration, persistence, and the effects triggered when one is opened.
 */
public class MimicManager {

    private final TreasureSpawn plugin;
    private FileConfiguration config;
    private final Random random = new Random();
    /**
     * Keys are always block locations (integer coordinates, zero yaw and pitch), so a click
     * anywhere on a block and a location read back from mimics.yml compare equal.
     */
    private final Set<Location> mimicLocations = new HashSet<>();
    private File mimicsFile;
    private FileConfiguration mimicsConfig;

    public MimicManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    /**
     * Keeps a reference to the plugin's current config; after the plugin reloads its config this
     * must be called again, or every later roll and effect reads the old values.
     */
    public void reloadConfig() {
        this.config = plugin.getConfig();
    }

    /**
     * The chance is a percentage, so 25 makes about one new chest in four a mimic. The default of
     * 0 never passes, because nextDouble() * 100 is never below 0.
     */
    public void registrarNuevoCofre(Location location) {
        double chance = config.getDouble("mimic.chance", 0.0);
        if (random.nextDouble() * 100 < chance) {
            mimicLocations.add(location.getBlock().getLocation());
            plugin.getLogger().info("A new Mimic has been registered at: " + location.getBlock().getLocation());
        } else {
            // A spot loaded from mimics.yml may hold a new chest, which rolls afresh.
            mimicLocations.remove(location.getBlock().getLocation());
        }
    }

    /**
     * Normalizes to the block location, the same key used when registering, so fractional or
     * rotated locations still match.
     */
    public boolean esMimico(Location location) {
        return mimicLocations.contains(location.getBlock().getLocation());
    }

    public void eliminarCofre(Location location) {
        mimicLocations.remove(location.getBlock().getLocation());
    }

    /**
     * If the lucky roll passes, the player gets loot and the method returns early. Otherwise each
     * enabled trap effect gets its own independent roll, in the fixed order below, so several can
     * fire together. Chest removal and the final particles come after all of them.
     */
    public void activarEfectos(Player player, Block block) {
        Location loc = block.getLocation();
        World world = loc.getWorld();
        if (world == null) return;
        Location center = loc.clone().add(0.5, 0.5, 0.5);

        // --- lucky branch: looting instead of a trap ---------------------------------
        if (config.getBoolean("mimic.effects.lucky.enabled", false)
                && roll("mimic.effects.lucky.chance", 10.0)) {
            String table = config.getString("mimic.effects.lucky.reward-loot-table", "");
            String rolls = config.getString("mimic.effects.lucky.rolls", "4-8");
            // Twenty-seven slots is a three-row chest inventory; fillRandom scatters the generated
            // loot across it.
            Inventory inv = Bukkit.createInventory(null, 27, ChatUtils.colorize("&a&lLucky Treasure"));
            fillRandom(inv, plugin.getLootManager().generateLootFromTable(table, rolls));
            player.openInventory(inv);
            player.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.4f);
            world.spawnParticle(Particle.HAPPY_VILLAGER, center, 25, 0.4, 0.5, 0.4);
            // Removal must happen here because the early return skips the removal at the end of
            // the method.
            plugin.getChestManager().removeChest(loc, false);
            return;
        }

        // --- trap branch --------------------------------------------------------------
        if (config.getBoolean("mimic.messages.enabled", true)) {
            // A null or empty message list sends nothing; otherwise one entry is picked at random.
            List<String> messages = plugin.getConfigManager().getMessageList("mimic-triggered");
            if (messages != null && !messages.isEmpty()) {
                ChatUtils.sendMessage(player, messages.get(random.nextInt(messages.size())));
            }
        }

        if (config.getBoolean("mimic.effects.sound-on-open.enabled", true)) {
            try {
                // The name is upper-cased before Sound.valueOf, so "entity_ghast_scream" also
                // works. An unknown name throws IllegalArgumentException, which is caught below,
                // so no sound plays and only a warning is logged.
                Sound sound = Sound.valueOf(config.getString(
                        "mimic.effects.sound-on-open.sound", "ENTITY_GHAST_SCREAM").toUpperCase());
                float volume = (float) config.getDouble("mimic.effects.sound-on-open.volume", 2.0);
                float pitch = (float) config.getDouble("mimic.effects.sound-on-open.pitch", 0.5);
                player.playSound(loc, sound, volume, pitch);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("The mimic sound '"
                        + config.getString("mimic.effects.sound-on-open.sound")
                        + "' is not valid in config.yml.");
            }
        }

        if (config.getBoolean("mimic.effects.launch-player.enabled", true)
                && roll("mimic.effects.launch-player.chance", 100.0)) {
            double fuerza = config.getDouble("mimic.effects.launch-player.strength", 1.5);
            // The upward push is added to the current velocity rather than replacing it, so a
            // falling player's downward speed partly cancels it.
            player.setVelocity(player.getVelocity().add(new Vector(0, fuerza, 0)));
        }

        if (config.getBoolean("mimic.effects.potion-effects.enabled", true)
                && roll("mimic.effects.potion-effects.chance", 100.0)) {
            for (String effectString : config.getStringList("mimic.effects.potion-effects.list")) {
                // Entries are "NAME:seconds:amplifier"; "SPEED:10:1" gives 10 * 20 = 200 ticks at
                // amplifier 1. Entries with a different number of parts are skipped silently, and
                // so is an unknown effect name (type is null). Only bad numbers log a warning.
                String[] parts = effectString.split(":");
                if (parts.length == 3) {
                    try {
                        PotionEffectType type = PotionEffectType.getByName(parts[0].toUpperCase());
                        int duration = Integer.parseInt(parts[1]) * 20;
                        int amplifier = Integer.parseInt(parts[2]);
                        if (type != null) player.addPotionEffect(new PotionEffect(type, duration, amplifier));
                    } catch (Exception e) {
                        plugin.getLogger().warning("Invalid potion effect in config.yml: " + effectString);
                    }
                }
            }
        }

        if (config.getBoolean("mimic.effects.spawn-creepers.enabled", true)
                && roll("mimic.effects.spawn-creepers.chance", 100.0)) {
            // An amount of zero or less spawns nothing, because the loop body never runs.
            int amount = config.getInt("mimic.effects.spawn-creepers.amount", 1);
            boolean instant = config.getBoolean("mimic.effects.spawn-creepers.instant-explosion", true);
            for (int i = 0; i < amount; i++) {
                Creeper creeper = world.spawn(center, Creeper.class);
                // Lit with a fuse of 1 tick, each creeper explodes almost at once, right at the chest
                // center.
                if (instant) {
                    creeper.setMaxFuseTicks(1);
                    creeper.ignite();
                }
            }
        }

        if (config.getBoolean("mimic.effects.spawn-mobs.enabled", false)
                && roll("mimic.effects.spawn-mobs.chance", 40.0)) {
            for (String entry : config.getStringList("mimic.effects.spawn-mobs.list")) {
                // Entries are "TYPE" or "TYPE:count", so "ZOMBIE:3" spawns three and "ZOMBIE"
                // spawns one. Types that are not alive or not spawnable are skipped without a
                // warning. A bad name or count fails before the spawn loop, so that entry spawns
                // nothing.
                String[] p = entry.split(":");
                try {
                    EntityType type = EntityType.valueOf(p[0].toUpperCase());
                    if (type.isSpawnable() && type.isAlive()) {
                        int amt = p.length > 1 ? Integer.parseInt(p[1]) : 1;
                        for (int i = 0; i < amt; i++) world.spawnEntity(center, type);
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Invalid mimic mob entry in config.yml: " + entry);
                }
            }
        }

        if (config.getBoolean("mimic.effects.lightning.enabled", false)
                && roll("mimic.effects.lightning.chance", 50.0)) {
            // With damage off, strikeLightningEffect shows only the visual and sound, so nothing
            // is hurt or set alight.
            if (config.getBoolean("mimic.effects.lightning.damage", false)) {
                world.strikeLightning(player.getLocation());
            } else {
                world.strikeLightningEffect(player.getLocation());
            }
        }

        if (config.getBoolean("mimic.effects.explosion.enabled", false)
                && roll("mimic.effects.explosion.chance", 30.0)) {
            float power = (float) config.getDouble("mimic.effects.explosion.power", 3.0);
            boolean breakBlocks = config.getBoolean("mimic.effects.explosion.break-blocks", false);
            // The third argument false means the explosion starts no fires; block damage depends
            // only on break-blocks.
            world.createExplosion(center, power, false, breakBlocks);
        }

        if (config.getBoolean("mimic.effects.ignite.enabled", false)
                && roll("mimic.effects.ignite.chance", 60.0)) {
            // Seconds become ticks with a floor of one second: 5 gives 100 ticks, and 0 or a
            // negative value gives 20.
            player.setFireTicks(Math.max(1, config.getInt("mimic.effects.ignite.seconds", 5)) * 20);
        }

        if (config.getBoolean("mimic.effects.cage.enabled", false)
                && roll("mimic.effects.cage.chance", 40.0)) {
            cagePlayer(player, world);
        }

        if (config.getBoolean("mimic.effects.teleport.enabled", false)
                && roll("mimic.effects.teleport.chance", 40.0)) {
            teleportPlayer(player, world, loc);
        }

        if (config.getBoolean("mimic.effects.vault-penalty.enabled", false)
                && roll("mimic.effects.vault-penalty.chance", 50.0)) {
            plugin.chargeMimicPenalty(player,
                    config.getDouble("mimic.effects.vault-penalty.amount", 100.0));
        }

        if (config.getBoolean("mimic.effects.fake-loot.enabled", false)
                && roll("mimic.effects.fake-loot.chance", 50.0)) {
            // The inventory is only for show, and its title is colour-coded from config.
            Inventory inv = Bukkit.createInventory(null, 27,
                    ChatUtils.colorize(config.getString("mimic.effects.fake-loot.title", "&8Chest")));
            for (String m : config.getStringList("mimic.effects.fake-loot.items")) {
                try {
                    Material mat = Material.valueOf(m.toUpperCase());
                    // Each valid material goes into a random slot with a count of 1 to 3. Two
                    // entries can land in the same slot, and the later one then replaces the
                    // earlier. Unknown material names are skipped silently.
                    inv.setItem(random.nextInt(27), new ItemStack(mat, 1 + random.nextInt(3)));
                } catch (Exception ignored) {
                }
            }
            player.openInventory(inv);
        }

        // Custom configurable command execution (tokens: {player}).
        if (config.getBoolean("mimic.effects.run-commands.enabled", false)
                && roll("mimic.effects.run-commands.chance", 100.0)) {
            for (String cmd : config.getStringList("mimic.effects.run-commands.commands")) {
                if (cmd != null && !cmd.isEmpty()) {
                    // Runs as the console with {player} replaced by the opener's name, so "give
                    // {player} dirt 1" targets that player.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                            cmd.replace("{player}", player.getName()));
                }
            }
        }

        // Every trap path reaches this point, whichever effects fired.
        plugin.getChestManager().removeChest(loc, false);
        world.spawnParticle(Particle.EXPLOSION, center, 3);
    }

    /**
     * Treats the configured value as a percentage. With 30, draws in [0, 100) below 30 pass about
     * 30% of the time. A value of 100 or more always passes, and 0 or less never does.
     */
    private boolean roll(String chancePath, double def) {
        return random.nextDouble() * 100.0 < config.getDouble(chancePath, def);
    }

    /** WorldGuard build-permission gate; true when region checks are off or WG integration is absent. */
    private boolean wgAllows(Player player, Location loc) {
        // When the region setting is on but no integration object exists, placement and teleport
        // are still allowed.
        if (!plugin.getConfigManager().respectWorldGuardRegions()) return true;
        if (plugin.getWorldGuardIntegration() == null) return true;
        return plugin.getWorldGuardIntegration().canBuild(player, loc);
    }

    /** Encases the player in temporary blocks, then replaces them with air. */
    private void cagePlayer(Player player, World world) {
        Material mat;
        try {
            // A missing or unknown material name falls back to COBWEB.
            mat = Material.valueOf(config.getString("mimic.effects.cage.material", "COBWEB").toUpperCase());
        } catch (Exception e) {
            mat = Material.COBWEB;
        }
        int seconds = Math.max(1, config.getInt("mimic.effects.cage.seconds", 4));
        Location base = player.getLocation().getBlock().getLocation();
        // Four sides at foot level, four at head level, one block above the head and one below the
        // feet: ten spots around the player's block.
        int[][] offsets = {
                {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1},
                {1, 1, 0}, {-1, 1, 0}, {0, 1, 1}, {0, 1, -1},
                {0, 2, 0}, {0, -1, 0}
        };
        List<Block> placed = new ArrayList<>();
        for (int[] o : offsets) {
            Block b = world.getBlockAt(base.getBlockX() + o[0], base.getBlockY() + o[1], base.getBlockZ() + o[2]);
            // Only air blocks that the region check allows are filled, so existing blocks are
            // never overwritten, and placed lists exactly what must be undone.
            if (b.getType().isAir() && wgAllows(player, b.getLocation())) {
                // Passing false skips physics updates, so the new blocks do not trigger
                // neighbouring block updates when placed.
                b.setType(mat, false);
                placed.add(b);
            }
        }
        // No cleanup task is scheduled if every spot was blocked or denied.
        if (placed.isEmpty()) return;
        Material fmat = mat;
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Only blocks that still hold the cage material are cleared, so a block someone
            // changed in the meantime is kept.
            for (Block b : placed) if (b.getType() == fmat) b.setType(Material.AIR, false);
        }, seconds * 20L);
    }

    /** Teleports the player to a random WG-permitted spot near the chest. */
    private void teleportPlayer(Player player, World world, Location chest) {
        // The radius has a floor of 2. With 8, nextInt(17) - 8 gives offsets from -8 to 8 on each
        // axis.
        int radius = Math.max(2, config.getInt("mimic.effects.teleport.radius", 8));
        for (int attempt = 0; attempt < 15; attempt++) {
            int x = chest.getBlockX() + random.nextInt(radius * 2 + 1) - radius;
            int z = chest.getBlockZ() + random.nextInt(radius * 2 + 1) - radius;
            // The highest block is taken as ground, and the player would stand on the block above
            // it with headroom one block higher.
            int y = world.getHighestBlockYAt(x, z);
            Block ground = world.getBlockAt(x, y, z);
            Block feet = world.getBlockAt(x, y + 1, z);
            Block head = world.getBlockAt(x, y + 2, z);
            Location dest = new Location(world, x + 0.5, y + 1, z + 0.5,
                    player.getLocation().getYaw(), player.getLocation().getPitch());
            // A spot needs solid ground, passable feet and head space, and region permission. If
            // none of the 15 attempts fits, the player is left where they are with no message.
            if (ground.getType().isSolid() && feet.isPassable() && head.isPassable()
                    && wgAllows(player, dest)) {
                player.teleport(dest);
                world.spawnParticle(Particle.PORTAL, dest, 30, 0.3, 0.5, 0.3);
                return;
            }
        }
    }

    /**
     * Null entries from the loot generator are skipped.
     */
    private void fillRandom(Inventory inv, List<ItemStack> items) {
        for (ItemStack item : items) {
            if (item == null) continue;
            int slot, tries = 0;
            do {
                slot = random.nextInt(inv.getSize());
                tries++;
            } while (inv.getItem(slot) != null && tries < 50);
            // If every probe hit an occupied slot, addItem places the item in the normal slot
            // order instead.
            if (inv.getItem(slot) == null) inv.setItem(slot, item); else inv.addItem(item);
        }
    }

    // --- persistence ----------------------------------------------------------------
    public void saveMimics() {
        // Also lets saving work when loadMimics never ran.
        if (mimicsFile == null) mimicsFile = new File(plugin.getDataFolder(), "mimics.yml");
        List<String> locationsAsString = mimicLocations.stream()
                .map(MimicManager::serializeLocation)
                .collect(Collectors.toList());
        try {
            // A fresh configuration means the file holds exactly the current set, with no leftover
            // keys.
            mimicsConfig = new YamlConfiguration();
            mimicsConfig.set("mimic-locations", locationsAsString);
            mimicsConfig.save(mimicsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save the mimics file (mimics.yml)!");
            e.printStackTrace();
        }
    }

    public void loadMimics() {
        mimicsFile = new File(plugin.getDataFolder(), "mimics.yml");
        // With no file the set is left unchanged rather than cleared.
        if (!mimicsFile.exists()) return;
        mimicsConfig = YamlConfiguration.loadConfiguration(mimicsFile);
        List<String> locationsAsString = mimicsConfig.getStringList("mimic-locations");
        // Cleared before reading, so a reload replaces the set instead of adding to it.
        mimicLocations.clear();
        for (String s : locationsAsString) {
            // A spot whose world is not loaded has no world to save it under, so it is dropped.
            Location loc = deserializeLocation(s);
            if (loc.getWorld() != null) mimicLocations.add(loc);
        }
        plugin.getLogger().info("Loaded " + mimicLocations.size() + " mimics from mimics.yml.");
    }

    static String serializeLocation(Location loc) {
        // Produces "world:10:64:-5" style keys using block coordinates, so fractions are dropped;
        // the location's world must be set.
        return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }

    static Location deserializeLocation(String s) {
        // Reverses serializeLocation. The world is looked up by name and is null when not loaded.
        // A non-numeric coordinate or fewer than four parts throws out of this method.
        String[] parts = s.split(":");
        World w = Bukkit.getWorld(parts[0]);
        int x = Integer.parseInt(parts[1]);
        int y = Integer.parseInt(parts[2]);
        int z = Integer.parseInt(parts[3]);
        return new Location(w, x, y, z);
    }
}
