// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the main thread on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
