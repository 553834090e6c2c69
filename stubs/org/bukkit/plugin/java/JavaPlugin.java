// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plugin's config, resources, commands and logger.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;
import standin.*;

public abstract class JavaPlugin implements Plugin {
    /**
     * The description is read from StandInServer's static loading field when the object is built,
     * while Bukkit's JavaPlugin takes it from the plugin class loader that creates it.
     */
    private final PluginDescriptionFile description = StandInServer.loading;
    private final File dataFolder = new File(StandInServer.server().folder(), "plugins/" + description.getName());
    private final File configFile = new File(dataFolder, "config.yml");
    private final Logger logger = StandInServer.logger("[" + description.getName() + "] ");
    private FileConfiguration config;
    private boolean enabled;

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}
    public final String getName() { return description.getName(); }
    public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public final Server getServer() { return Bukkit.getServer(); }
    public final boolean isEnabled() { return enabled; }
    /**
     * This method is public here, while Bukkit's setEnabled is protected.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }
    public PluginCommand getCommand(String name) { return StandInServer.server().command(name, this); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream in = getResource("config.yml");
        if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public void saveConfig() {
        try { getConfig().save(configFile); } catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + configFile, e); }
    }

    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    /**
     * A null or empty path is taken without Bukkit's IllegalArgumentException check.
     */
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) { logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists."); return; }
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), in.readAllBytes());
        } catch (IOException e) { logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e); }
    }
}
