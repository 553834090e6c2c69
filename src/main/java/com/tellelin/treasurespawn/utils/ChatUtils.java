package com.tellelin.treasurespawn.utils;

import com.tellelin.treasurespawn.TreasureSpawn;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Colour and message helpers shared by the commands, managers and listeners.
 */
public class ChatUtils {

    /** Turns '&' colour codes into the server's colour codes; null stays null. */
    public static String colorize(String text) {
        // '&' followed by a colour code becomes a colour; other text is left as is.
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Sends the plugin prefix from the language file followed by the colourized message. */
    public static void sendMessage(CommandSender sender, String message) {
        // Only the message goes through colorize here; the prefix is used as getPrefix returns it.
        sender.sendMessage(TreasureSpawn.getInstance().getConfigManager().getPrefix() + colorize(message));
    }
}
