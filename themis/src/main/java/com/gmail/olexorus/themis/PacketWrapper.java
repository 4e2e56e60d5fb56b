package com.gmail.olexorus.themis;

import com.comphenix.protocol.events.PacketEvent;

/** The project's view of an ENTITY_VELOCITY packet sent to a player. */
public final class PacketWrapper {

    private final PacketEvent event;

    public PacketWrapper(PacketEvent event) {
        this.event = event;
    }

    /** The velocity the packet gives the receiving player itself, or null for another entity. */
    public ProtocolHandle getProtocolHandle() {
        if (event.getPacket().getIntegers().read(0) != event.getPlayer().getEntityId()) {
            return null;
        }
        return new ProtocolHandle(event.getPacket().getIntegers().read(1) / 8000.0,
            event.getPacket().getIntegers().read(2) / 8000.0, event.getPacket().getIntegers().read(3) / 8000.0);
    }
}
