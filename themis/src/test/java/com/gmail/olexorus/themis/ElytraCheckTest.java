/*
 * Glides a player through six legal moves before each test, then counts ElytraFlight alerts for
 * sudden moves, boosts, teleports, respawns, creative mode and cobwebs.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElytraCheckTest {

    private final PluginHost host = new PluginHost();

    @BeforeEach
    void glide() {
        host.host.run("join Steve 0.5 100 0.5");
        host.host.run("set Steve gliding true");
        // 0.5 forward and 0.1 down a move, as the check's model allows
        assertEquals(0, host.alerts("", glide(0.5, 100, 6)));
    }

    @AfterEach
    void stop() {
        host.close();
    }

    /**
     * Each step adds 0.5 along x and drops 0.1, counted from (x, y), so glide(0.5, 100, 6) ends at
     * (3.5, 99.4).
     */
    private static String[] glide(double x, double y, int moves) {
        String[] lines = new String[moves];
        for (int i = 1; i <= moves; i++) {
            lines[i - 1] = "move Steve " + (x + 0.5 * i) + " " + (y - 0.1 * i) + " 0.5";
        }
        return lines;
    }

    @Test
    void flagsASuddenMoveUnlessABoostExplainsIt() {
        // From (3.5, 99.4) this is a 3.0 step, six times the model's.
        assertEquals(1, host.alerts("ElytraFlight", "move Steve 6.5 99.3 0.5"));
        assertEquals(0, host.alerts("ElytraFlight", glide(6.5, 99.3, 2)));
        // After the two glides the player is at x 7.5, and the firework covers the 1.6 step.
        assertEquals(0, host.alerts("ElytraFlight", "firework Steve 1", "move Steve 9.1 99.0 0.5"));
    }

    @Test
    void teleportAndRespawnGrantTwoGraceMoves() {
        assertEquals(0, host.alerts("ElytraFlight", "teleport Steve 20.5 100 0.5", "move Steve 25.5 100 0.5",
            "move Steve 30.5 100 0.5"));
        // With both grace moves spent, a 15.0 step flags.
        assertEquals(1, host.alerts("ElytraFlight", "move Steve 45.5 100 0.5"));
        assertEquals(0, host.alerts("ElytraFlight", "respawn Steve", "move Steve 55.5 100 0.5", "move Steve 65.5 100 0.5"));
        assertEquals(1, host.alerts("ElytraFlight", "move Steve 85.5 100 0.5"));
    }

    @Test
    void creativePlayersAreNotJudged() {
        assertEquals(0, host.alerts("ElytraFlight", "gamemode Steve creative", "move Steve 6.5 99.3 0.5"));
    }

    @Test
    void aBoostExpires() throws InterruptedException {
        host.host.run("firework Steve 0");
        // Just over three seconds lets the boost lapse before the move.
        Thread.sleep(3100);
        assertEquals(1, host.alerts("ElytraFlight", "move Steve 6.5 99.3 0.5"));
    }

    @Test
    void slowingBlocksGrantGrace() {
        host.host.run("block 3 99 0 COBWEB");
        // The first move ends in the cobweb's block, and the following 5.0 step passes.
        assertEquals(0, host.alerts("ElytraFlight", "move Steve 3.5 99.3 0.5", "move Steve 8.5 99.2 0.5"));
    }
}
