// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.Set;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final Set<PacketType> types;

    /**
     * The priority is dropped, unlike ProtocolLib, which keeps it.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin; this.types = Set.of(types);
    }

    public Plugin getPlugin() { return plugin; }
    public Set<PacketType> getSendingTypes() { return types; }
}
