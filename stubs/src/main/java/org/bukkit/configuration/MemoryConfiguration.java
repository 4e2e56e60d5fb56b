// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;

    public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    public Configuration getDefaults() { return defaults; }
}
