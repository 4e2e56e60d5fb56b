/*
 * Exercises the VerticalMovement check through scripted join, move, teleport, velocity, block and
 * set commands over a stone floor at y 64, and counts the alerts each script raises. Legal jumps,
 * teleports, granted velocity, slabs, slime bounces and ladder climbs must stay silent. Rising in
 * open air, stepping up onto nothing, rising without a ladder and rising after velocity has lapsed
 * must each be reported.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VerticalCheckTest {

    private final PluginHost host = new PluginHost().floor("STONE", 64);

    @AfterEach
    void stop() {
        host.close();
    }

    /** A jump from y: up 0.42, then gravity and drag until the floor at y. */
    private static String[] jump(String name, double y) {
        List<String> moves = new ArrayList<>();
        double height = y;
        // The loop stops once the next step would end at or below y. Speed starts at 0.42, and
        // each tick subtracts 0.08 and keeps 98% of the rest: 0.42, then 0.3332, then about
        // 0.2481.
        for (double speed = 0.42; height + speed > y; speed = (speed - 0.08) * 0.98) {
            height += speed;
            moves.add("move " + name + " 0.5 " + height + " 0.5");
        }
        // The last move sets the player back exactly on the floor, which ends the jump.
        moves.add("move " + name + " 0.5 " + y + " 0.5");
        return moves.toArray(new String[0]);
    }

    @Test
    void judgesJumpsRisesTeleportsAndVelocity() {
        host.host.run("join Steve 0.5 65 0.5");
        host.host.run("move Steve 0.5 65 0.5");
        assertEquals(0, host.alerts("VerticalMovement", jump("Steve", 65)));
        // The two falls after the teleport to y 75, 0.0784 and then 0.155232, follow that same
        // gravity and drag. Neither teleport may count as a move.
        assertEquals(0, host.alerts("VerticalMovement", "move Steve 0.5 65 0.5", "teleport Steve 0.5 75 0.5", "move Steve 0.5 74.9216 0.5",
            "move Steve 0.5 74.766368 0.5", "teleport Steve 0.5 65 0.5", "move Steve 0.5 65 0.5"));
        // An upward velocity of 1.0 allows the next move to rise a full block.
        assertEquals(0, host.alerts("VerticalMovement", "velocity Steve 0 1.0 0", "move Steve 0.5 66 0.5"));

        host.host.run("join Alex 0.5 80 2.5");
        // Alex starts at y 80, far above the floor, and rises one block on each move; the four
        // rises after the first move are all reported.
        assertEquals(4, host.alerts("VerticalMovement", "move Alex 0.5 80 2.5", "move Alex 0.5 81 2.5",
            "move Alex 0.5 82 2.5", "move Alex 0.5 83 2.5", "move Alex 0.5 84 2.5"));
    }

    @Test
    void aToggleIntoFlightDropsTheDeferredReport() {
        // a rise at low speed defers its report to the next move
        host.host.run("join Alex 0.5 65 2.5");
        host.host.run("move Alex 0.5 65 2.5");
        // Turning on flight between the rise and the next move must drop the report that the rise
        // deferred.
        assertEquals(0, host.alerts("VerticalMovement", "move Alex 0.5 66 2.5", "set Alex flying true", "move Alex 0.5 65 2.5"));
        host.host.run("join Bob 0.5 65 -2.5");
        host.host.run("move Bob 0.5 65 -2.5");
        // Bob makes the same moves without the flight toggle, so the deferred report arrives and
        // is counted once.
        assertEquals(1, host.alerts("VerticalMovement", "move Bob 0.5 66 -2.5", "move Bob 0.5 65 -2.5"));
    }

    @Test
    void aSlabRaisesTheGroundByHalfABlock() {
        host.host.run("block 0 65 0 STONE_SLAB");
        host.host.run("join Steve 0.5 65.5 0.5");
        host.host.run("move Steve 0.5 65.5 0.5");
        // The slab in block 0 65 0 lifts Steve's ground to 65.5, so this half-block rise is a
        // normal jump start.
        assertEquals(0, host.alerts("VerticalMovement", "move Steve 0.5 66 0.5"));
        host.host.run("join Alex 0.5 65 2.5");
        host.host.run("move Alex 0.5 65 2.5");
        // Alex stands on plain stone, so stepping up 0.5 and holding that height is reported once.
        assertEquals(1, host.alerts("VerticalMovement", "move Alex 0.5 65.5 2.5", "move Alex 0.5 65.5 2.5"));
    }

    @Test
    void slimeAndLaddersAllowRising() {
        // The fall follows gravity down to the floor, then rises by 0.5, 0.4 and 0.3 per move,
        // which only a bounce can account for.
        String[] fallAndBounce = {"move Steve 0.5 67 0.5", "move Steve 0.5 66.9216 0.5", "move Steve 0.5 66.766368 0.5",
            "move Steve 0.5 66.53 0.5", "move Steve 0.5 66.22 0.5", "move Steve 0.5 65.84 0.5", "move Steve 0.5 65.38 0.5",
            "move Steve 0.5 65 0.5", "move Steve 0.5 65.5 0.5", "move Steve 0.5 65.9 0.5", "move Steve 0.5 66.2 0.5"};
        host.host.run("join Steve 0.5 67 0.5");
        // On stone the rebound is reported once.
        assertEquals(1, host.alerts("VerticalMovement", fallAndBounce));
        host.host.run("quit Steve");
        // Block 0 64 0 is the floor block under Steve at x 0.5, z 0.5, so slime there makes the
        // same bounce legal.
        host.host.run("block 0 64 0 SLIME_BLOCK");
        host.host.run("join Steve 0.5 67 0.5");
        assertEquals(0, host.alerts("VerticalMovement", fallAndBounce));

        // Ladders fill y 65 to 69 in the column that Alex climbs at z 2.5; Bob's column at z -2.5
        // has no ladders.
        for (int y = 65; y < 70; y++) {
            host.host.run("block 0 " + y + " 2 LADDER");
        }
        assertEquals(0, host.alerts("VerticalMovement", climb("Alex", 2.5)));
        assertEquals(1, host.alerts("VerticalMovement", climb("Bob", -2.5)));
    }

    /** Joins NAME on the floor at z and rises 0.2 a move for eight moves. */
    private static String[] climb(String name, double z) {
        // The ten lines are the join, a standing move, then eight rises of 0.2 that end near 66.6.
        String[] lines = new String[10];
        lines[0] = "join " + name + " 0.5 65 " + z;
        lines[1] = "move " + name + " 0.5 65 " + z;
        for (int i = 1; i <= 8; i++) {
            lines[i + 1] = "move " + name + " 0.5 " + (65 + 0.2 * i) + " " + z;
        }
        return lines;
    }

    @Test
    void velocityExpiresAfterOneSecond() throws InterruptedException {
        host.host.run("join Steve 0.5 65 0.5");
        host.host.run("move Steve 0.5 65 0.5");
        host.host.run("velocity Steve 0 1.0 0");
        // Sleeping 1.1 seconds lets the granted velocity lapse, so the one-block rise that follows
        // is reported.
        Thread.sleep(1100);
        assertEquals(1, host.alerts("VerticalMovement", "move Steve 0.5 66 0.5"));
    }
}
