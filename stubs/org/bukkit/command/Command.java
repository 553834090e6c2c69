// Stand-in for the Bukkit API (org.bukkit.command.Command): name and usage; subclasses execute.
package org.bukkit.command;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;

public abstract class Command {
    private final String name;
    private String usage = "";

    protected Command(String name) { this.name = name; }
    public abstract boolean execute(CommandSender sender, String label, String[] args);
    /**
     * Bukkit sorts matches case-insensitively and returns an empty list for empty args; this stub
     * does neither.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) names.add(p.getName());
        return names;
    }
    public String getName() { return name; }
    public String getUsage() { return usage; }
    public Command setUsage(String u) { usage = u; return this; }
}
