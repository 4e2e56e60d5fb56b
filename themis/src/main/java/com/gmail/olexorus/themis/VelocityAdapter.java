/*
 * Passes each velocity packet the server sends to a player on to every check registered for that
 * player, along with the plugin's key.
 */
package com.gmail.olexorus.themis;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

/** Hands each ENTITY_VELOCITY packet sent to a player to that player's checks. */
final class VelocityAdapter extends PacketAdapter {

    VelocityAdapter(Plugin plugin) {
        // MONITOR runs after listeners of every other priority.
        super(plugin, ListenerPriority.MONITOR, PacketType.Play.Server.ENTITY_VELOCITY);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketWrapper packet = new PacketWrapper(event);
        for (AbstractCheck check : CheckRegistry.of(event.getPlayer())) {
            check.onPacket(new Object[]{Themis.KEY, packet});
        }
    }
}
