// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection): only the members this plugin calls.
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Map<String, Object> getValues(boolean deep);
    Object get(String path);
    String getString(String path);
    int getInt(String path);
    double getDouble(String path);
}
