// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {
    /** Replaces the contents; throws IllegalArgumentException on bad input. */
    public abstract void loadFromString(String contents);
}
