/*
 * Executes /treasurespawn. With no argument or "ver" it prints plugin information to anyone, while
 * reload, spawn and give require the treasurespawn.admin permission and hand off to the plugin's
 * reload or to ChestManager. Replies come from ConfigManager message keys, with the {player} and
 * {table} placeholders filled in here. onCommand returns true on every path, so Bukkit never
 * prints the plugin.yml usage text; bad input gets the plugin's own usage messages instead.
 */
package com.tellelin.treasurespawn.commands;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.managers.ConfigManager;
import com.tellelin.treasurespawn.utils.ChatUtils;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Manages the execution of main plugin commands (e.g., /treasurespawn).
 */
public class TreasureSpawnCommand implements CommandExecutor {

    private final TreasureSpawn plugin;
    /**
     * Cached once at construction; it stays valid after reload because reload refreshes the same
     * ConfigManager object.
     */
    private final ConfigManager configManager;

    public TreasureSpawnCommand(TreasureSpawn plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Short-circuit evaluation keeps args[0] from being read when there are no arguments, so a
        // bare /treasurespawn prints the version information.
        if (args.length == 0 || args[0].equalsIgnoreCase("ver")) {
            handleVer(sender);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, so "RELOAD" and "Reload" both match;
        // each admin branch repeats the same permission check before its handler runs.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("treasurespawn.admin")) {
                    ChatUtils.sendMessage(sender, configManager.getMessage("no-permission"));
                    return true;
                }
                handleReload(sender);
                break;
            case "spawn":
                if (!sender.hasPermission("treasurespawn.admin")) {
                    ChatUtils.sendMessage(sender, configManager.getMessage("no-permission"));
                    return true;
                }
                handleSpawn(sender, args);
                break;
            case "give":
                if (!sender.hasPermission("treasurespawn.admin")) {
                    ChatUtils.sendMessage(sender, configManager.getMessage("no-permission"));
                    return true;
                }
                handleGive(sender, args);
                break;
            default:
                ChatUtils.sendMessage(sender, configManager.getMessage("command-usage"));
                break;
        }
        return true;
    }
    
    /**
     * Handles the /treasurespawn ver command, displaying plugin information.
     * @param sender The command sender.
     */
    private void handleVer(CommandSender sender) {
        String name = plugin.getDescription().getName();
        String version = plugin.getDescription().getVersion();
        // Authors are joined with " & " here, unlike the comma used in the console banner.
        String authors = String.join(" & ", plugin.getDescription().getAuthors());
        
        sender.sendMessage(ChatUtils.colorize("&e&l" + name));
        sender.sendMessage(ChatUtils.colorize("&7Version: &f" + version));
        sender.sendMessage(ChatUtils.colorize("&7Authors: &f" + authors));
        sender.sendMessage(ChatUtils.colorize("&7Generates chests with random loot near players."));
    }
    
    /**
     * Handles the /treasurespawn reload command, reloading all configurations.
     * @param sender The command sender.
     */
    private void handleReload(CommandSender sender) {
        plugin.reload();
        ChatUtils.sendMessage(sender, configManager.getMessage("reload-success"));
    }
    
    /**
     * Handles the /treasurespawn spawn command for forcing a chest spawn.
     */
    private void handleSpawn(CommandSender sender, String[] args) {
        // Argument shapes work as follows. "spawn rare" targets the sender, which is null from the
        // console. "spawn rare SomePlayer" looks up an online player and stops if none is found.
        // "spawn" alone leaves tableName null. Arguments past the third are ignored.
        Player targetPlayer = null;
        String tableName = null;

        if (args.length == 2) {
            tableName = args[1];
            if (sender instanceof Player) {
                targetPlayer = (Player) sender;
            }
        } else if (args.length >= 3) {
            tableName = args[1];
            targetPlayer = Bukkit.getPlayer(args[2]);
            if (targetPlayer == null) {
                ChatUtils.sendMessage(sender, configManager.getMessage("player-not-found"));
                return;
            }
        }
        
        // Without a table name the usage message is sent, followed by the configured chest types
        // when there are any.
        if (tableName == null) {
            ChatUtils.sendMessage(sender, configManager.getMessage("spawn-usage"));
            Set<String> tables = plugin.getConfigManager().getChestTypes();
            if (tables != null && !tables.isEmpty()) {
                sender.sendMessage(ChatUtils.colorize(configManager.getMessage("spawn-list-header") + " &f" + String.join(", ", tables)));
            }
            return;
        }

        // Reached only from the console with two arguments, because the three-argument path
        // already returned when the player lookup failed.
        if (targetPlayer == null) {
            ChatUtils.sendMessage(sender, "&cYou must be a player or specify one for this command.");
            return;
        }

        // The table name is not checked here, unlike in give; an unknown name is left to
        // trySpawnChestNearPlayer to reject.
        boolean success = plugin.getChestManager().trySpawnChestNearPlayer(targetPlayer, tableName);
        if (success) {
            ChatUtils.sendMessage(sender, configManager.getMessage("spawn-forced").replace("{player}", targetPlayer.getName()));
        } else {
            // The reason key is read right after the failed attempt and appended to
            // "spawn-failed-reasons.", which selects the matching message under that section.
            String reasonKey = plugin.getChestManager().getLastFailureReasonKey();
            ChatUtils.sendMessage(sender, configManager.getMessage("spawn-failed-reasons." + reasonKey));
        }
    }

    /**
     * Handles the /treasurespawn give command to give a chest to the player.
     */
    private void handleGive(CommandSender sender, String[] args) {
        // A console sender cannot receive the chest, so give is refused before its arguments are
        // checked.
        if (!(sender instanceof Player)) {
            ChatUtils.sendMessage(sender, "&cThis command can only be used by players.");
            return;
        }
        if (args.length < 2) {
            ChatUtils.sendMessage(sender, configManager.getMessage("give-usage"));
            return;
        }
        
        String tableName = args[1];
        // The name must be among the configured chest types, and a null set counts as not found;
        // in that case no chest is given and the reply uses loot-table-not-found.
        if (plugin.getConfigManager().getChestTypes() != null && plugin.getConfigManager().getChestTypes().contains(tableName)) {
            plugin.getChestManager().giveChestToPlayer((Player) sender, tableName);
            ChatUtils.sendMessage(sender, configManager.getMessage("give-success").replace("{table}", tableName));
        } else {
            ChatUtils.sendMessage(sender, configManager.getMessage("loot-table-not-found").replace("{table}", tableName));
        }
    }
}
