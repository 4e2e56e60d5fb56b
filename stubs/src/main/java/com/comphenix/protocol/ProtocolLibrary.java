// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class ProtocolLibrary {
    private static final ProtocolManager MANAGER = new ProtocolManager() {
        private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

        public void addPacketListener(PacketListener l) { listeners.add(l); }
        public void removePacketListeners(Plugin p) { listeners.removeIf(l -> l.getPlugin() == p); }
        public PacketContainer createPacket(PacketType type) { return new PacketContainer(type); }

        // Unlike ProtocolLib, no packet reaches any client here, and listener priority plays no
        // part.
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            PacketEvent event = new PacketEvent(packet, receiver);
            for (PacketListener l : listeners)
                if (l.getSendingTypes().contains(packet.getType()) && l.getPlugin().isEnabled()) l.onPacketSending(event);
        }
    };

    public static ProtocolManager getProtocolManager() { return MANAGER; }
}
