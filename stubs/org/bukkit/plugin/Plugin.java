// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): only the members called on a Plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    boolean isEnabled();
    PluginDescriptionFile getDescription();
}
