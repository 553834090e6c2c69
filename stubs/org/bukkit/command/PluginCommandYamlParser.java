// Stand-in for the Bukkit API (org.bukkit.command.PluginCommandYamlParser): builds a plugin's commands from plugin.yml.
package org.bukkit.command;

import java.util.*;
import org.bukkit.plugin.*;

public class PluginCommandYamlParser {
    public static List<Command> parse(Plugin plugin) {
        List<Command> list = new ArrayList<>();
        Map<String, Map<String, Object>> map = plugin.getDescription().getCommands();
        for (Map.Entry<String, Map<String, Object>> e : map.entrySet()) {
            PluginCommand c = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> v = e.getValue() == null ? Map.of() : e.getValue();
            // Only usage is read; Bukkit also applies description, aliases, permission and
            // permission-message.
            if (v.get("usage") != null) c.setUsage(v.get("usage").toString());
            list.add(c);
        }
        return list;
    }
}
