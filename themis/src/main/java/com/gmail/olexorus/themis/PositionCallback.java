package com.gmail.olexorus.themis;

import kotlin.Pair;

/** Queues a packet's vertical velocity for the vertical check, on the main thread. */
public final class PositionCallback implements ScheduledTask {

    private final VerticalMovementCheck check;
    private final double y;

    public PositionCallback(VerticalMovementCheck check, double y) {
        this.check = check;
        this.y = y;
    }

    @Override
    public void execute() {
        // As onVelocity: the larger of the packet's and the current vertical speed, plus 0.05.
        VerticalMovementCheck.getVelocityHistory(new Object[]{check}).add(new Pair<>(
            Math.max(y, VerticalMovementCheck.playerOf(new Object[]{check}).getVelocity().getY()) + 0.05,
            System.currentTimeMillis()));
    }
}
