// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): only the members this plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
    Plugin getPlugin(String name);
    boolean isPluginEnabled(String name);
    void registerEvents(Listener listener, Plugin plugin);
}
