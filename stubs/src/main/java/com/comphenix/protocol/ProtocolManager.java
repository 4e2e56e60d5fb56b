// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);
    void removePacketListeners(Plugin plugin);
    PacketContainer createPacket(PacketType type);
    /** Calls onPacketSending of every listener sending that type, on this thread, in registration order. */
    void sendServerPacket(Player receiver, PacketContainer packet);
}
