package com.tellelin.treasurespawn.managers;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Keeps each player's spawn cooldown expiry (epoch milliseconds) in an SQLite file in the data
 * folder, so cooldowns survive a restart. One connection is shared, and every method that touches
 * it is synchronized because saveCooldown runs off the main thread.
 */
public class DatabaseManager {

    /**
     * uuid is the primary key, so this replaces a player's earlier row and each player keeps at
     * most one expiry.
     */
    private static final String UPSERT = "INSERT OR REPLACE INTO cooldowns (uuid, expiry) VALUES (?, ?)";

    private final TreasureSpawn plugin;
    private Connection connection;

    public DatabaseManager(TreasureSpawn plugin) {
        this.plugin = plugin;
        File file = new File(plugin.getDataFolder(), "cooldowns.db");
        try {
            // The data folder may not exist on first start, and the SQLite file is created inside
            // it.
            plugin.getDataFolder().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement st = connection.createStatement()) {
                st.executeUpdate("CREATE TABLE IF NOT EXISTS cooldowns (uuid TEXT PRIMARY KEY, expiry INTEGER NOT NULL)");
            }
        } catch (SQLException e) {
            // Without the database cooldowns still work in memory, they are just not kept.
            plugin.getLogger().severe("Could not open the cooldown database: " + e.getMessage());
            connection = null;
        }
    }

    /** Stores one cooldown off the main thread, since it runs on every spawn. */
    public void saveCooldown(UUID uuid, long expiry) {
        // The single pair is copied into its own map for the task, so the task shares no map with
        // the caller.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> write(Map.of(uuid, expiry)));
    }

    /** Writes every cooldown on the calling thread; used on shutdown, after the scheduler stops. */
    public void saveAllSync(Map<UUID, Long> cooldowns) {
        write(cooldowns);
    }

    /**
     * Synchronized so an async single save and the shutdown save never use the connection at the
     * same time.
     */
    private synchronized void write(Map<UUID, Long> cooldowns) {
        // With no connection, or nothing to write, it returns before preparing a statement.
        if (connection == null || cooldowns.isEmpty()) return;
        try (PreparedStatement ps = connection.prepareStatement(UPSERT)) {
            for (Map.Entry<UUID, Long> entry : cooldowns.entrySet()) {
                ps.setString(1, entry.getKey().toString());
                ps.setLong(2, entry.getValue());
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not save cooldowns: " + e.getMessage());
        }
    }

    public synchronized Map<UUID, Long> loadCooldowns() {
        Map<UUID, Long> cooldowns = new HashMap<>();
        // With no database, every player starts without a cooldown.
        if (connection == null) return cooldowns;
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT uuid, expiry FROM cooldowns")) {
            while (rs.next()) {
                // UUID.fromString throws on a malformed uuid. The catch is outside the loop, so
                // loading stops there but keeps the rows already read.
                cooldowns.put(UUID.fromString(rs.getString("uuid")), rs.getLong("expiry"));
            }
        } catch (SQLException | IllegalArgumentException e) {
            plugin.getLogger().warning("Could not load cooldowns: " + e.getMessage());
        }
        return cooldowns;
    }

    /** Deletes the rows whose expiry has already passed. */
    public synchronized void purgeExpired() {
        if (connection == null) return;
        // Only expiries strictly before now are deleted; an expiry equal to now is kept.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM cooldowns WHERE expiry < ?")) {
            ps.setLong(1, System.currentTimeMillis());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not purge expired cooldowns: " + e.getMessage());
        }
    }

    public synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException ignored) { /* Ignore */ }
        // Cleared even when close fails, so later calls return early instead of using a closed
        // connection.
        connection = null;
    }
}
