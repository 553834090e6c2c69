// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand): a plugin.yml command routed to its executor and completer.
package org.bukkit.command;

import java.util.*;
import org.bukkit.plugin.*;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    protected PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }
    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws CommandException for a disabled plugin and uses the plugin itself when no
        // executor is set.
        if (!owner.isEnabled() || executor == null) return false;
        if (!executor.onCommand(sender, this, label, args) && !getUsage().isEmpty())
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        // Bukkit returns onCommand's result instead.
        return true;
    }

    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> r = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return r == null ? super.tabComplete(sender, alias, args) : r;
    }
}
