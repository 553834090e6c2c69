/*
 * Completes /treasurespawn arguments. The first word is completed from the four subcommand names
 * for any sender. After give or spawn, the second word is completed from the configured chest
 * types, but only for holders of treasurespawn.admin. Every other position gets an empty list.
 */
package com.tellelin.treasurespawn.commands;

import com.tellelin.treasurespawn.TreasureSpawn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

/**
 * Provides tab completion for the main plugin commands (e.g., /treasurespawn).
 */
public class TreasureSpawnTabCompleter implements TabCompleter {

    private final TreasureSpawn plugin;
    private static final List<String> SUBCOMMANDS = Arrays.asList("reload", "spawn", "give", "ver");

    public TreasureSpawnTabCompleter(TreasureSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            StringUtil.copyPartialMatches(args[0], SUBCOMMANDS, completions);
            return completions;
        }

        // Non-admins see subcommand names but never table names.
        if (!sender.hasPermission("treasurespawn.admin")) {
            return completions;
        }

        if (args.length == 2) {
            Set<String> tables = plugin.getConfigManager().getChestTypes();
            if (tables == null) return completions;

            if (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("spawn")) {
                StringUtil.copyPartialMatches(args[1], tables, completions);
            }
        }

        // Returning an empty list rather than null stops Bukkit from falling back to online player
        // names, so the player argument of spawn gets no suggestions.
        return completions;
    }
}
