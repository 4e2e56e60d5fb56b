// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    /**
     * Replaces any earlier server silently, whereas Bukkit throws UnsupportedOperationException
     * once a server is set.
     */
    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Logger getLogger() { return server == null ? Logger.getGlobal() : server.getLogger(); }
}
