// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.plugin;

import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    Logger getLogger();
    Server getServer();
    FileConfiguration getConfig();
    void saveDefaultConfig();
    void reloadConfig();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
