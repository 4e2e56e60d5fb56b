/*
 * Seats a player in a boat on water over stone and counts the BoatMovement alerts each batch of
 * host commands raises, covering fast moves, rises, land and obstruction.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BoatCheckTest {

    /** Two blocks of water over stone, the surface at y 65. */
    private final PluginHost host = new PluginHost().floor("STONE", 62).floor("WATER", 63).floor("WATER", 64);

    @AfterEach
    void stop() {
        host.close();
    }

    @Test
    void judgesBoatMovesUntilThePlayerLeaves() {
        host.host.run("join Steve 0.5 64.6 0.5");
        host.host.run("boat Steve");
        // A 1.5 jump along x in one move draws one alert.
        assertEquals(1, host.alerts("BoatMovement", "move Steve 2.0 64.6 0.5"));
        // Ten 0.3 steps from x 2.0 pass on water.
        assertEquals(0, host.alerts("BoatMovement", PluginHost.walk("Steve", 2.0, 64.6, 0.3, 10)));
        // Steps of 1.5 flag every move, three in all.
        assertEquals(3, host.alerts("BoatMovement", PluginHost.walk("Steve", 5.0, 64.6, 1.5, 3)));
        // the boat sees the water one move late: the rise is judged from the third move
        assertEquals(2, host.alerts("BoatMovement", "move Steve 9.5 65.1 0.5", "move Steve 9.5 65.6 0.5",
            "move Steve 9.5 66.1 0.5", "move Steve 9.5 66.6 0.5"));
        host.host.run("leave Steve");
        // Once the player has left the boat, fast steps no longer raise this alert.
        assertEquals(0, host.alerts("BoatMovement", PluginHost.walk("Steve", 9.5, 66.6, 1.5, 3)));
    }

    @Test
    void landSlowsABoatMoreThanWater() {
        // Stone at y 64 turns the floor under the boat into land, so the ten 0.3 steps that pass
        // on water all flag.
        host.floor("STONE", 64);
        host.host.run("join Steve 0.5 65 0.5");
        host.host.run("boat Steve");
        assertEquals(10, host.alerts("BoatMovement", PluginHost.walk("Steve", 0.5, 65, 0.3, 10)));
    }

    @Test
    void anObstructedBoatMayRise() {
        for (int y = 65; y < 70; y++) {
            host.host.run("block 1 " + y + " 0 STONE");
        }
        host.host.run("join Steve 0.5 64.6 0.5");
        host.host.run("boat Steve");
        host.host.run("move Steve 0.5 64.6 0.5");
        assertEquals(0, host.alerts("BoatMovement", "move Steve 0.5 65.1 0.5", "move Steve 0.5 65.6 0.5",
            "move Steve 0.5 66.1 0.5", "move Steve 0.5 66.6 0.5"));
    }
}
