// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Paths are dot-separated. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    /** Set in this configuration (defaults are not looked at). */
    boolean isSet(String path);
    boolean isConfigurationSection(String path);
    ConfigurationSection getConfigurationSection(String path);
    double getDouble(String path);
    List<String> getStringList(String path);
    Object get(String path);
}
