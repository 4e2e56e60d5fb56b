// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the host once, right after construction. */
    public final void init(String name, Server server, File dataFolder, Logger logger) {
        this.name = name; this.server = server; this.dataFolder = dataFolder; this.logger = logger;
    }

    /** Called by the host: sets the flag, then calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public void onEnable() {}
    public void onDisable() {}

    public final String getName() { return name; }
    public final Logger getLogger() { return logger; }
    public final Server getServer() { return server; }
    public final boolean isEnabled() { return enabled; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Bukkit also makes the jar's config.yml the defaults of the loaded configuration; this stub
     * sets no defaults.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL res = getClass().getClassLoader().getResource("config.yml");
        // Bukkit throws IllegalArgumentException when the jar has no config.yml; here that case
        // returns quietly.
        if (res == null || file.exists()) return;
        try (InputStream in = res.openStream()) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save config.yml to " + file, e);
        }
    }
}
