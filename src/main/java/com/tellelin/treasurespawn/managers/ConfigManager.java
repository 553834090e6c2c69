/*
 * Keeps the plugin's data folder in step with the bundled YAML defaults and serves typed,
 * colour-translated settings and messages from it. On construction and on each reload, the main,
 * loot and four language files are copied out if absent and topped up with any missing default
 * keys. An old cooldown key is then migrated, the main config is reloaded, and a language file is
 * picked from its 'language' setting. The getters all read the in-memory config or language
 * object, so edits on disk only show after reloadConfig.
 */
package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ConfigManager {

    private final TreasureSpawn plugin;
    /**
     * Set by loadConfig to the plugin's shared config object; every setting getter reads it, so it
     * must be loaded before any getter or loadLang runs.
     */
    private FileConfiguration config;
    /**
     * Language messages chosen by the 'language' setting, replaced wholesale on each loadLang.
     */
    private FileConfiguration langConfig;

    public ConfigManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        // The order matters: files are merged and migrated on disk first so reloadConfig reads the
        // finished file, and loadLang needs config already set to read the language code.
        setupAndUpdateFiles();
        loadConfig();
        loadLang();
    }

    public FileConfiguration getConfig() {
        return this.config;
    }

    private void setupAndUpdateFiles() {
        updateYamlFile("config.yml", null);
        updateYamlFile("loot.yml", null);
        String[] langCodes = {"es", "en", "fr", "zh"};
        // Each bundled language file goes into the 'lang' subfolder, so a new default key added to
        // any language reaches existing installs.
        for (String langCode : langCodes) {
            updateYamlFile(langCode + ".yml", "lang");
        }
        // Runs after config.yml has been merged, so a migrated value replaces any default
        // 'spawn-cooldown' the merge just inserted.
        convertOldConfigValues();
    }

    private void updateYamlFile(String fileName, String subfolder) {
        File directory = (subfolder == null) ? plugin.getDataFolder() : new File(plugin.getDataFolder(), subfolder);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File userFile = new File(directory, fileName);
        String resourcePath = (subfolder == null) ? fileName : subfolder + "/" + fileName;

        if (!userFile.exists()) {
            // Only a missing file is copied from the jar; the false flag keeps an existing user
            // file from being overwritten.
            plugin.saveResource(resourcePath, false);
        }

        FileConfiguration userConfig = YamlConfiguration.loadConfiguration(userFile);
        // Null when the jar has no such resource, in which case the user file is left as it is.
        InputStream defaultConfigStream = plugin.getResource(resourcePath);

        if (defaultConfigStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultConfigStream));
            boolean modified = false;
            // Deep keys include both sections and leaves. For example, if the defaults have
            // holograms.height and the user file lacks it, the value and its comments are copied
            // while other user values stay untouched.
            for (String key : defaultConfig.getKeys(true)) {
                if (!userConfig.contains(key)) {
                    userConfig.set(key, defaultConfig.get(key));
                    userConfig.setComments(key, defaultConfig.getComments(key));
                    userConfig.setInlineComments(key, defaultConfig.getInlineComments(key));
                    modified = true;
                }
            }
            // The file is rewritten only when a key was added, so files already complete are never
            // re-saved.
            if (modified) {
                try {
                    userConfig.save(userFile);
                    plugin.getLogger().info("'" + fileName + "' has been updated with new options.");
                } catch (IOException e) {
                    plugin.getLogger().severe("Could not save the updated file: " + fileName);
                }
            }
        }
    }

    /**
     * Converts the old 'cooldown-per-player' format to the new 'spawn-cooldown' format.
     * This runs only if 'cooldown-per-player' exists.
     */
    private void convertOldConfigValues() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        // Read fresh from disk rather than from the plugin's cached config, so it sees what the
        // merge step just saved.
        FileConfiguration userConfig = YamlConfiguration.loadConfiguration(configFile);

        // Check if old key exists
        if (userConfig.contains("generation.cooldown-per-player")) {
            plugin.getLogger().info("Migrating 'cooldown-per-player' to the new 'spawn-cooldown' format in config.yml.");
            
            // Get the old value, e.g., 60
            String oldValue = userConfig.getString("generation.cooldown-per-player");
            
            // Convert to new format "60-60"
            userConfig.set("spawn-cooldown", oldValue + "-" + oldValue);
            
            // Remove the old key to prevent this from running again
            userConfig.set("generation.cooldown-per-player", null);

            // Save the changes
            try {
                // If saving fails, the old key is still in the file, so the migration is attempted
                // again on the next setup.
                userConfig.save(configFile);
                plugin.getLogger().info("config.yml updated successfully!");
            } catch (IOException e) {
                plugin.getLogger().warning("Could not automatically migrate config.yml to the new 'spawn-cooldown' option.");
            }
        }
    }

    public void loadConfig() {
        // Rereads config.yml from disk, so config points at a new object holding the current file
        // contents.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public void loadLang() {
        // With language set to "fr" this resolves to lang/fr.yml; an unset value gives es.yml.
        String langFileName = config.getString("language", "es") + ".yml";
        File langDir = new File(plugin.getDataFolder(), "lang");
        File langFile = new File(langDir, langFileName);

        // Any code without a matching file, such as one not among the four bundled ones, falls
        // back to es.yml.
        if (!langFile.exists()) {
            plugin.getLogger().warning("Language file '" + langFileName + "' not found. Falling back to 'es.yml'.");
            langFile = new File(langDir, "es.yml");
        }
        
        this.langConfig = YamlConfiguration.loadConfiguration(langFile);
    }
    
    /**
     * Same sequence as the constructor, so a reload also restores deleted files and merges new
     * defaults before re-reading.
     */
    public void reloadConfig() {
        setupAndUpdateFiles();
        loadConfig();
        loadLang();
    }
    
    public String getMessage(String path) {
        // A missing path yields a red "Message not found: <path>" text instead of null, so callers
        // can always send the result.
        return ChatUtils.colorize(langConfig.getString(path, "&cMessage not found: " + path));
    }
    
    public List<String> getMessageList(String path) {
        // Not colour-translated, unlike getMessage; a missing path gives an empty list.
        return langConfig.getStringList(path);
    }

    public String getPrefix() {
        return getMessage("prefix");
    }

    public String getInventoryTitle(String chestType) {
        return ChatUtils.colorize(config.getString("chest-types." + chestType + ".inventory-title", "&8Chest"));
    }
    
    public Set<String> getChestTypes() {
        ConfigurationSection cs = config.getConfigurationSection("chest-types");
        // Returns only the top-level type names, or null when the section is absent, so callers
        // must check for null.
        return cs != null ? cs.getKeys(false) : null;
    }

    public String getSpawnCooldownRange() {
        return config.getString("spawn-cooldown", "300-900");
    }

    /**
     * Each key under 'cooldown-reductions' is tested as a permission node, and the highest value
     * among those the player holds wins. With entries 20 and 50 both granted the result is 50;
     * with none granted it is 0.
     */
    public int getCooldownReductionPercent(Player player) {
        ConfigurationSection sec = config.getConfigurationSection("cooldown-reductions");
        if (sec == null) return 0;
        int best = 0;
        for (String perm : sec.getKeys(false)) {
            if (player.hasPermission(perm)) {
                best = Math.max(best, sec.getInt(perm));
            }
        }
        // Clamped to 0–100, so a configured 150 gives 100 and a negative value gives 0.
        return Math.max(0, Math.min(100, best));
    }

    public boolean isHologramsEnabled() {
        return config.getBoolean("holograms.enabled", false);
    }

    public double getHologramHeight() {
        return config.getDouble("holograms.height", 1.5);
    }

    public List<String> getHologramLines(String chestType) {
        // The title is already colour-translated, and it is substituted into the {chest_type}
        // placeholder.
        String title = getInventoryTitle(chestType);
        List<String> out = new ArrayList<>();
        // Returns a freshly built list on each call, so callers may modify it, as the hologram
        // code does when filling in {player}.
        for (String line : config.getStringList("holograms.format")) {
            out.add(ChatUtils.colorize(line.replace("{chest_type}", title)));
        }
        return out;
    }

    public boolean isChestBreakingPrevented() {
        return config.getBoolean("prevent-chest-breaking", true);
    }

    public boolean preventItemPlacement() {
        return config.getBoolean("prevent-item-placement", true);
    }

    public boolean isDebugEnabled() {
        return config.getBoolean("debug", false);
    }

    public List<String> getEnabledWorlds() {
        return config.getStringList("enabled-worlds");
    }

    public int getMinDistance() {
        return config.getInt("min-distance", 10);
    }

    public int getMaxDistance() {
        return config.getInt("max-distance", 30);
    }

    public String getHeightMode() {
        return config.getString("height-mode", "surface");
    }

    public int getMinY() {
        return config.getInt("min-y", 60);
    }

    public int getMaxY() {
        return config.getInt("max-y", 320);
    }

    public int getMaxChestsPerWorld() {
        return config.getInt("max-chests-per-world", 50);
    }

    public int getSpawnCheckIntervalSeconds() {
        return config.getInt("spawning.check-interval-seconds", 20);
    }

    public int getMaxSpawnsPerCheck() {
        return config.getInt("spawning.max-per-check", 5);
    }

    public boolean isActivityRequired() {
        return config.getBoolean("spawning.require-activity", true);
    }

    public int getActivitySeconds() {
        return config.getInt("spawning.activity-seconds", 120);
    }

    public int getDespawnTime() {
        return config.getInt("despawn-time", 600);
    }

    public boolean isProtectionEnabled() {
        return config.getBoolean("enable-protection", true);
    }

    public int getProtectionDuration() {
        return config.getInt("protection-duration", 0);
    }

    public boolean isSpawnEffectsEnabled() {
        return config.getBoolean("spawn-effects.enabled", true);
    }

    public String getParticleType() {
        return config.getString("spawn-effects.particle", "TOTEM_OF_UNDYING");
    }

    public int getParticleCount() {
        return config.getInt("spawn-effects.particle-count", 20);
    }

    public String getSoundType() {
        return config.getString("spawn-effects.sound", "ENTITY_PLAYER_LEVELUP");
    }

    public float getSoundVolume() {
        return (float) config.getDouble("spawn-effects.volume", 1.0);
    }

    public float getSoundPitch() {
        return (float) config.getDouble("spawn-effects.pitch", 1.0);
    }

    public boolean respectWorldGuardRegions() {
        return config.getBoolean("respect-worldguard", true);
    }

    public boolean blockAllWorldGuardRegions() {
        return config.getBoolean("worldguard-block-all-regions", false);
    }
}
