package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the locations of the live random chests in chests.yml, in the "world:x:y:z" form that
 * MimicManager writes to mimics.yml, so chests left by a crash can be removed on the next start.
 */
public class StorageManager {

    private final TreasureSpawn plugin;
    private final File file;

    public StorageManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "chests.yml");
    }

    public List<Location> loadChestLocations() {
        List<Location> locations = new ArrayList<>();
        // No file yet means no chests are left from an earlier run.
        if (!file.exists()) return locations;
        for (String s : YamlConfiguration.loadConfiguration(file).getStringList("chest-locations")) {
            // Malformed entries are skipped; an unloaded world gives a null world, which the
            // cleanup skips.
            if (s.split(":").length != 4) continue;
            try {
                // A NumberFormatException skips only this entry; the rest still load.
                locations.add(MimicManager.deserializeLocation(s));
            } catch (NumberFormatException ignored) { /* Ignore */ }
        }
        return locations;
    }

    public void saveChestLocations(List<Location> locations) {
        List<String> lines = new ArrayList<>();
        for (Location loc : locations) {
            // A location without a world cannot be written as world:x:y:z, so it is left out.
            if (loc.getWorld() != null) lines.add(MimicManager.serializeLocation(loc));
        }
        // A fresh YAML replaces the whole file, so only the chests passed in remain listed.
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("chest-locations", lines);
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save the chest locations (chests.yml)!");
        }
    }
}
