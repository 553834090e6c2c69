package com.tellelin.treasurespawn.commands;

import com.tellelin.treasurespawn.TreasureSpawn;
import com.tellelin.treasurespawn.utils.ChatUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /treasurespawnadmin: opens the admin menu, the only way into it.
 */
public class AdminCommand implements CommandExecutor {

    private final TreasureSpawn plugin;

    public AdminCommand(TreasureSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The menu is a chest window, so only a player can see it.
        if (!(sender instanceof Player)) {
            ChatUtils.sendMessage(sender, plugin.getConfigManager().getMessage("players-only"));
            return true;
        }
        // Only players get this far, since the console was already turned away with players-only.
        if (!sender.hasPermission("treasurespawn.admin")) {
            ChatUtils.sendMessage(sender, plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }
        plugin.getGuiManager().openMainMenu((Player) sender);
        // Always true, because each refusal sends its own message, so Bukkit never shows the
        // command's usage text.
        return true;
    }
}
