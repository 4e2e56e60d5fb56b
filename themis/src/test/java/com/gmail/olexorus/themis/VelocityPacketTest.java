/*
 * Tests that a bare ENTITY_VELOCITY packet, sent through ProtocolLibrary without any
 * PlayerVelocityEvent, lets the player it names make one faster and higher move without alerts. A
 * packet naming a different entity id grants nothing, so the same moves are reported by the
 * horizontal and vertical checks. Each test starts with Steve joined and walking on a stone floor
 * at y 64, and the host is closed after each test.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VelocityPacketTest {

    private final PluginHost host = new PluginHost().floor("STONE", 64);

    @BeforeEach
    void walk() {
        host.host.run("join Steve 0.5 65 0.5");
        // No check may alert during the walk, so the counts asserted later come only from the
        // moves under test.
        host.alerts("", PluginHost.walk("Steve", 0.5, 65, 0.2, 5));
    }

    @AfterEach
    void stop() {
        host.close();
    }

    /** Sends an ENTITY_VELOCITY packet alone, with no PlayerVelocityEvent. */
    private static void send(Player receiver, int entityId, double x, double y, double z) {
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_VELOCITY);
        // Each velocity is scaled by 8000 and truncated to an int, so 1.5 is written as 12000 and
        // 1.0 as 8000.
        packet.getIntegers().write(0, entityId).write(1, (int) (x * 8000)).write(2, (int) (y * 8000)).write(3, (int) (z * 8000));
        ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, packet);
    }

    @Test
    void aPacketAloneAllowsTheNextFastMoveAndRise() {
        Player steve = PluginHost.player("Steve");
        send(steve, steve.getEntityId(), 1.5, 1.0, 0);
        // The granted 1.5 sideways and 1.0 upward must cover both the long step in x and the
        // one-block rise in this single move.
        assertEquals(0, host.alerts("", "move Steve 2.7 66 0.5"));
    }

    @Test
    void aPacketAboutAnotherEntityAllowsNothing() {
        Player steve = PluginHost.player("Steve");
        // The id one above Steve's names some other entity, so nothing should be credited to
        // Steve.
        send(steve, steve.getEntityId() + 1, 1.5, 1.0, 0);
        // Each axis is tested on its own: first a long step at the same height, then the same step
        // with a rise.
        assertEquals(1, host.alerts("HorizontalMovement", "move Steve 2.7 65 0.5"));
        assertEquals(1, host.alerts("VerticalMovement", "move Steve 2.7 66 0.5"));
    }
}
