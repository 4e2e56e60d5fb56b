/*
 * Walks a player over stone and counts HorizontalMovement alerts: fast steps flag unless velocity,
 * riptide or a vehicle explain them, the first move and the move after dismounting are exempt,
 * velocity lapses after a second, and ice is more forgiving.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HorizontalCheckTest {

    private final PluginHost host = new PluginHost().floor("STONE", 64);

    @AfterEach
    void stop() {
        host.close();
    }

    @Test
    void judgesWalkingVelocityRiptideAndBoats() {
        host.host.run("join Steve 0.5 65 0.5");
        assertEquals(0, host.alerts("HorizontalMovement", PluginHost.walk("Steve", 0.5, 65, 0.2, 10)));
        // After the 0.2 walk, three 1.0 steps each beat the estimate.
        assertEquals(3, host.alerts("HorizontalMovement", PluginHost.walk("Steve", 2.5, 65, 1.0, 3)));
        assertTrue(host.output().get(host.output().size() - 1).startsWith("[Themis] Steve failed HorizontalMovement"));

        // From x 5.5, queued velocity of 1.5 covers the 1.2 step.
        assertEquals(0, host.alerts("HorizontalMovement", "velocity Steve 1.5 0 0", "move Steve 6.7 65 0.5"));
        assertEquals(0, host.alerts("HorizontalMovement", "riptide Steve", "move Steve 8.7 65 0.5"));
        assertEquals(0, host.alerts("HorizontalMovement", "boat Steve", "move Steve 9.7 65 0.5", "move Steve 10.7 65 0.5"));
    }

    @Test
    void gracesTheFirstMoveAndTheMoveAfterLeavingAVehicle() {
        // The first move after joining, 1.0 long, is exempt.
        assertEquals(0, host.alerts("HorizontalMovement", "join Steve 0.5 65 0.5", "move Steve 1.5 65 0.5"));
        host.alerts("HorizontalMovement", PluginHost.walk("Steve", 1.5, 65, 0.2, 5));
        assertEquals(0, host.alerts("HorizontalMovement", "boat Steve", "leave Steve", "move Steve 3.5 65 0.5"));
        host.alerts("HorizontalMovement", PluginHost.walk("Steve", 3.5, 65, 0.2, 5));
        // With the exemption spent, a 2.0 step flags.
        assertEquals(1, host.alerts("HorizontalMovement", "move Steve 5.5 65 0.5"));
    }

    @Test
    void velocityExpiresAfterOneSecond() throws InterruptedException {
        host.host.run("join Steve 0.5 65 0.5");
        host.alerts("HorizontalMovement", PluginHost.walk("Steve", 0.5, 65, 0.2, 5));
        host.host.run("velocity Steve 1.5 0 0");
        // Past one second the queued velocity is too old to be used.
        Thread.sleep(1100);
        // From x 1.5 the steps are 0.2 and 1.2; only the larger flags.
        assertEquals(1, host.alerts("HorizontalMovement", "move Steve 1.7 65 0.5", "move Steve 2.9 65 0.5"));
    }

    @Test
    void iceKeepsMoreOfTheAllowanceThanStone() {
        host.floor("ICE", 64).host.run("join Steve 0.5 65 0.5");
        assertEquals(0, host.alerts("HorizontalMovement", PluginHost.walk("Steve", 0.5, 65, 0.2, 10)));
        // On ice the three 1.0 steps that flag on stone pass.
        assertEquals(0, host.alerts("HorizontalMovement", PluginHost.walk("Steve", 2.5, 65, 1.0, 3)));
    }
}
