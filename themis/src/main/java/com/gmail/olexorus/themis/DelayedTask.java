package com.gmail.olexorus.themis;

import kotlin.Pair;

import org.bukkit.entity.Player;

/** Queues a packet's horizontal velocity for the horizontal check, on the main thread. */
public final class DelayedTask implements ScheduledTask {

    private final AbstractCheck check;
    private final ProtocolHandle handle;

    public DelayedTask(AbstractCheck check, ProtocolHandle handle) {
        this.check = check;
        this.handle = handle;
    }

    @Override
    public void execute() {
        Player player = ThemisHorizontalCheck.playerOf(new Object[]{check});
        // As onVelocity: the larger of the packet's and the current horizontal speed, plus 0.05.
        ThemisHorizontalCheck.getVelocityHistory(new Object[]{check}).add(new Pair<>(
            Math.max(Math.hypot(handle.x, handle.z), Math.hypot(player.getVelocity().getX(), player.getVelocity().getZ())) + 0.05,
            System.currentTimeMillis()));
    }
}
