// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): name, version, main, authors and commands of plugin.yml.
package org.bukkit.plugin;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.*;

public final class PluginDescriptionFile {
    private final String name, version, main;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Map<String, Object> m = new Yaml().load(reader);
        // A missing key becomes the string "null" here, while Bukkit's constructor throws
        // InvalidDescriptionException for a missing name, version or main.
        name = String.valueOf(m.get("name"));
        version = String.valueOf(m.get("version"));
        main = String.valueOf(m.get("main"));
        if (m.get("author") != null) authors.add(m.get("author").toString());
        if (m.get("authors") instanceof List<?> l) for (Object o : l) authors.add(o.toString());
        if (m.get("commands") instanceof Map<?, ?> c) c.forEach((k, v) -> commands.put(k.toString(), (Map<String, Object>) v));
    }
    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public List<String> getAuthors() { return authors; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
