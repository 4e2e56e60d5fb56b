// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** The file's contents; an empty configuration when it is missing or unreadable (logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                config.loadFromString(Files.readString(file.toPath()));
            } catch (Exception e) {
                Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) {
        Object top;
        try {
            top = new Yaml().load(contents);
        } catch (RuntimeException e) {
            // Bukkit throws the checked InvalidConfigurationException for bad YAML or a non-map
            // top level; this stub throws IllegalArgumentException.
            throw new IllegalArgumentException("Invalid YAML: " + e.getMessage(), e);
        }
        if (top != null && !(top instanceof Map)) throw new IllegalArgumentException("Top level is not a map");
        for (String k : getKeys(false)) set(k, null);
        if (top != null) ((Map<?, ?>) top).forEach((k, v) -> set(String.valueOf(k), v));
    }
}
