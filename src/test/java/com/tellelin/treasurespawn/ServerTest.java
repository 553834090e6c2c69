package com.tellelin.treasurespawn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Shared support: starts the stand-in server in-process with TreasureSpawn and Steve (op) at
 * 0 65 0 before each test, and stops it after. Everything the server prints goes to {@link #log}.
 */
public abstract class ServerTest {

    /**
     * A fresh folder for each test. A restart within a test reuses it, so its files persist.
     */
    @TempDir
    protected File folder;
    protected StandInServer server;
    protected TreasureSpawn plugin;
    protected StandInPlayer steve;
    protected ByteArrayOutputStream log;

    /** Stand-in plugins loaded beside TreasureSpawn (WorldGuard, Vault, DecentHolograms, MMOItems). */
    protected String[] standInPlugins() {
        return new String[0];
    }

    @BeforeEach
    protected void startServer() {
        log = new ByteArrayOutputStream();
        StandInServer.out = new PrintStream(log, true);
        server = StandInServer.start(folder, standInPlugins());
        plugin = TreasureSpawn.getInstance();
        // true makes Steve an op.
        steve = server.addPlayer("Steve", true);
        // onEnable queues the orphaned-chest cleanup for the first tick.
        server.tick(1);
    }

    @AfterEach
    protected void stopServer() {
        // Tests that stop the server themselves are stopped again here, so a missing server is
        // skipped.
        if (server != null) server.stop();
        server = null;
    }

    protected void restart() {
        stopServer();
        startServer();
    }

    protected File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    /** Sets a config.yml value, saves it and reloads the plugin, as an admin edit would. */
    protected void config(String path, Object value) {
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        // The reload makes the saved value take effect.
        plugin.reload();
    }

    /** Runs a command line (without '/') as the sender, then one server tick. */
    protected void run(CommandSender sender, String line) {
        server.dispatch(sender, line);
        // The tick lets work the command scheduled run.
        server.tick(1);
    }

    /** A language message as a player sees it, colour codes removed. */
    protected String msg(String key) {
        return ChatColor.stripColor(plugin.getConfigManager().getMessage(key));
    }

    protected String lastMessage(StandInPlayer player) {
        List<String> messages = player.messages();
        // An empty string when the player got no message.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /** The title of the player's open window, colour codes removed, or null. */
    protected String openTitle(StandInPlayer player) {
        return player.view() == null ? null : ChatColor.stripColor(player.view().getTitle());
    }

    /** The container block standing within 40 blocks of 0,0 at y 65, or null. */
    protected Block findChest() {
        // Only y 65 is searched, over an 81 by 81 square; the first hit in x then z order is
        // returned.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                Block block = server.world().getBlockAt(x, 65, z);
                if (block.getState() instanceof Container) return block;
            }
        }
        return null;
    }

    /** Spawns a chest of the type next to Steve through the spawn command and returns its block. */
    protected Block spawnChest(String type) {
        run(steve, "treasurespawn spawn " + type);
        // Null when the spawn was refused.
        return findChest();
    }
}
