// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleFlightEvent extends PlayerEvent {
    private final boolean flying;

    public PlayerToggleFlightEvent(Player player, boolean isFlying) { super(player); flying = isFlying; }

    public boolean isFlying() { return flying; }
}
