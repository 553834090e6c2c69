// Stand-in for the Bukkit API (org.bukkit.command.Command): name, aliases, usage, permission; subclasses execute.
package org.bukkit.command;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;

public abstract class Command {
    private final String name;
    private String usage = "", permission;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) { this.name = name; }
    public abstract boolean execute(CommandSender sender, String label, String[] args);
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase())) names.add(p.getName());
        return names;
    }
    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> a) { aliases = a; return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String u) { usage = u; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String p) { permission = p; }
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (target.hasPermission(p)) return true;
        target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
        return false;
    }
}
