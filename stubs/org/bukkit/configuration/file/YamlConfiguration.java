// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): YAML through the real snakeyaml.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;

public class YamlConfiguration extends FileConfiguration {
    /**
     * Only values are written, with no comments or header, and loadFromString reads none, whereas
     * Bukkit's YamlConfiguration by default parses and saves both.
     */
    @Override public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        o.setSplitLines(false);
        o.setAllowUnicode(true);
        String s = new Yaml(o).dump(plain(this));
        return s.equals("{}\n") ? "" : s;
    }

    private static Map<String, Object> plain(ConfigurationSection s) {
        Map<String, Object> m = new LinkedHashMap<>();
        s.getValues(false).forEach((k, v) -> m.put(k, v instanceof ConfigurationSection c ? plain(c) : v));
        return m;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object o;
        try { o = new Yaml().load(contents); } catch (RuntimeException e) { throw new InvalidConfigurationException(e.getMessage()); }
        map.clear();
        if (o instanceof Map<?, ?> m) m.forEach((k, v) -> set(String.valueOf(k), v));
        else if (o != null) throw new InvalidConfigurationException("Top level is not a Map.");
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try { if (file.exists()) c.load(file); } catch (Exception e) { Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e); }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try { c.load(reader); } catch (Exception e) { Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e); }
        return c;
    }
}
