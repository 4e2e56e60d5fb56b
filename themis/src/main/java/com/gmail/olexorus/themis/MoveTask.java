package com.gmail.olexorus.themis;

import kotlin.jvm.functions.Function0;

import org.bukkit.event.player.PlayerMoveEvent;

/** Whether a move touches the ground at either end, so a rise off it or onto it is no glide. */
final class MoveTask implements Function0<Boolean> {

    private final PlayerMoveEvent event;
    private final ElytraFlightCheck check;

    MoveTask(PlayerMoveEvent event, ElytraFlightCheck check) {
        this.event = event;
        this.check = check;
    }

    @Override
    public Boolean invoke() {
        return ElytraFlightCheck.playerDataOf(new Object[]{check}).isOnGround(new Object[0])
            || BlockUtil.isNearGround(new Object[]{Themis.KEY, event.getTo(), false});
    }
}
