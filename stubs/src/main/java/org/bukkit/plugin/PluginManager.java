// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every method of the listener annotated with @EventHandler that takes one event. */
    void registerEvents(Listener listener, Plugin plugin);
}
