package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HologramManager {

    private final TreasureSpawn plugin;

    public HologramManager(TreasureSpawn plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a hologram above a chest using DecentHolograms' static API.
     * @param chestLocation The location of the chest the hologram will be placed above.
     * @param chestType The type of the chest (e.g., "facil").
     * @param player The player associated with the chest (if any).
     * @return The unique name of the created hologram.
     */
    public String createHologram(Location chestLocation, String chestType, Player player) {
        // Generate a unique random name for the hologram.
        String hologramName = "cofre-" + UUID.randomUUID().toString();
        double height = plugin.getConfigManager().getHologramHeight();
        // The 0.5 offsets centre the hologram on the block, since a block location is its corner.
        Location hologramLocation = chestLocation.clone().add(0.5, height, 0.5);
        
        // Get the configured lines and replace {player} if necessary.
        List<String> lines = plugin.getConfigManager().getHologramLines(chestType);
        if (player != null) {
            // getHologramLines returns a fresh list, so editing it in place does not affect the
            // config. Without a player, {player} stays as literal text.
            lines.replaceAll(line -> line.replace("{player}", player.getName()));
        }

        // Use the static API to create the hologram.
        DHAPI.createHologram(hologramName, hologramLocation, lines);
        
        return hologramName;
    }

    /**
     * Updates the lines of an existing hologram using its unique name.
     * @param hologramName The unique name of the hologram to update.
     * @param chestType The type of the chest for line formatting.
     * @param player The player associated with the chest (if any).
     * @param remainingSeconds The time remaining for the chest.
     */
    public void updateHologram(String hologramName, String chestType, Player player, long remainingSeconds) {
        // Fetch the hologram instance using its static name from the API.
        Hologram hologram = DHAPI.getHologram(hologramName);
        if (hologram == null) {
            // If the hologram doesn't exist, stop to prevent errors.
            return;
        }

        // Format the time string.
        long minutes = TimeUnit.SECONDS.toMinutes(remainingSeconds);
        // Minutes are not capped at 60, so 3725 seconds gives "62:05". Negative input would give
        // negative parts.
        long seconds = remainingSeconds % 60;
        String timeFormatted = String.format("%02d:%02d", minutes, seconds);

        List<String> newLines = new ArrayList<>();
        // Templates are rebuilt from config on every update, so a config reload shows up in
        // existing holograms. {time} is replaced before {player}.
        List<String> templateLines = plugin.getConfigManager().getHologramLines(chestType);

        // Replace placeholders in each line.
        for (String line : templateLines) {
            String processedLine = line.replace("{time}", timeFormatted);
            if (player != null) {
                processedLine = processedLine.replace("{player}", player.getName());
            }
            newLines.add(processedLine);
        }

        // Update the existing hologram with the new content.
        DHAPI.setHologramLines(hologram, newLines);
    }

    /**
     * Deletes a hologram using its unique name.
     * @param hologramName The unique name of the hologram to delete.
     */
    public void deleteHologram(String hologramName) {
        // A null name means the chest never had a hologram, for example when holograms are
        // disabled.
        if (hologramName == null) return;

        // Fetch the hologram instance using its static name.
        Hologram hologram = DHAPI.getHologram(hologramName);
        // Check if it exists and delete it safely.
        if (hologram != null) {
            hologram.delete();
        }
    }
}
