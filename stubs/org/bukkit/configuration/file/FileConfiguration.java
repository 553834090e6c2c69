// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration): load and save a configuration file.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.stream.*;
import org.bukkit.configuration.*;

public abstract class FileConfiguration extends MemorySection {
    /**
     * This takes null and drops the defaults, while Bukkit's MemoryConfiguration rejects a null
     * argument.
     */
    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }
    public void load(File file) throws IOException, InvalidConfigurationException { loadFromString(Files.readString(file.toPath())); }
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try (BufferedReader r = new BufferedReader(reader)) { loadFromString(r.lines().collect(Collectors.joining("\n"))); }
    }
    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
