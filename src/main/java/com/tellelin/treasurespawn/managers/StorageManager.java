package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the locations of the live random chests in chests.yml, in the same "world:x:y:z" form that
 * MimicManager uses for mimics.yml, so chests left by a crash can be removed on the next start.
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
        if (!file.exists()) return locations;
        for (String s : YamlConfiguration.loadConfiguration(file).getStringList("chest-locations")) {
            String[] parts = s.split(":");
            // Malformed entries are skipped; an unloaded world gives a null world, which the
            // cleanup skips.
            if (parts.length != 4) continue;
            try {
                World w = Bukkit.getWorld(parts[0]);
                locations.add(new Location(w, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
            } catch (NumberFormatException ignored) { /* Ignore */ }
        }
        return locations;
    }

    public void saveChestLocations(List<Location> locations) {
        List<String> lines = new ArrayList<>();
        for (Location loc : locations) {
            if (loc.getWorld() == null) continue;
            lines.add(loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ());
        }
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("chest-locations", lines);
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save the chest locations (chests.yml)!");
        }
    }
}
