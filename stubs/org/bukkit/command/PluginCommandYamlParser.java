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
            Object a = v.get("aliases");
            List<String> aliases = new ArrayList<>();
            if (a instanceof List<?> l) for (Object o : l) aliases.add(o.toString());
            else if (a != null) aliases.add(a.toString());
            c.setAliases(aliases);
            if (v.get("usage") != null) c.setUsage(v.get("usage").toString());
            if (v.get("permission") != null) c.setPermission(v.get("permission").toString());
            list.add(c);
        }
        return list;
    }
}
