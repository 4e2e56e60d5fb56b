// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.Set;
import org.bukkit.plugin.Plugin;

public interface PacketListener {
    void onPacketSending(PacketEvent event);
    Plugin getPlugin();
    /** The packet types sent to players that this listener sees. */
    Set<PacketType> getSendingTypes();
}
