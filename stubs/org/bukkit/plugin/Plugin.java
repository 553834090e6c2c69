// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): only the members called on a Plugin.
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.*;
import org.bukkit.*;

public interface Plugin {
    String getName();
    boolean isEnabled();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
}
