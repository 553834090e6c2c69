// Stand-in for the Bukkit API (org.bukkit.command.CommandSender, with Permissible's members): only what is called.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
}
