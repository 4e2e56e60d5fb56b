package com.gmail.olexorus.themis;

import org.bukkit.event.player.PlayerMoveEvent;

/** Whether a move touches the ground at either end, so a rise off it or onto it is no glide. */
final class MoveTask {

    private final PlayerMoveEvent event;
    private final ElytraFlightCheck check;

    MoveTask(PlayerMoveEvent event, ElytraFlightCheck check) {
        this.event = event;
        this.check = check;
    }

    boolean call() {
        return ElytraFlightCheck.playerDataOf(new Object[]{check}).isOnGround(new Object[0])
            || BlockUtil.isNearGround(new Object[]{Themis.KEY, event.getTo(), false});
    }
}
