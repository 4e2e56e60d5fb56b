/*
 * Calls the physics helpers directly with Object array arguments: version comparison, rounding and
 * clamping, elapsed time, main-thread dispatch, check scheduling, and the speeds, jump height,
 * riptide factor and block contacts of a joined player.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerPhysicsTest {

    private final PluginHost host = new PluginHost();

    @AfterEach
    void stop() {
        host.close();
    }

    /**
     * True only when version is strictly newer than other; the plugin key sits between them.
     */
    private static boolean newer(String version, String other) {
        return PlayerPhysics.compareVersions(new Object[]{version, Themis.KEY, other});
    }

    @Test
    void comparesVersionsPartByPartAsNumbers() {
        // Parts compare as numbers, so 10 beats 9.
        assertTrue(newer("1.10.0", "1.9.0"));
        assertFalse(newer("1.9.0", "1.10.0"));
        assertFalse(newer("1.9.2", "1.9.2"));
        assertTrue(newer("1.9.3", "1.9.2"));
        // A non-numeric part throws instead of comparing as text.
        assertThrows(NumberFormatException.class, () -> newer("1.x.0", "1.9.0"));
    }

    @Test
    void roundsSquaresConvertsClampsAndTimes() {
        // 1.25 to one place gives 1.2, so a tie here does not round up.
        assertEquals(1.2, PlayerPhysics.roundTo(new Object[]{1.25, 1}));
        // Negative places round left of the point: 1250 at -2 gives 1200.
        assertEquals(1200.0, PlayerPhysics.roundTo(new Object[]{1250.0, -2}));
        assertEquals(9.0, PlayerPhysics.square(new Object[]{-3.0}));
        assertEquals(Math.PI, PlayerPhysics.toRadians(new Object[]{180f}), 1e-9);
        assertEquals(1.0, PlayerPhysics.clamp(new Object[]{5.0, 0.0, 1.0}));
        assertEquals(0.0, PlayerPhysics.clamp(new Object[]{-5.0, 0.0, 1.0}));
        // With min 2 above max 1, the upper bound wins and gives 1.0.
        assertEquals(1.0, PlayerPhysics.clamp(new Object[]{0.5, 2.0, 1.0}));
        long start = System.currentTimeMillis() - 2000;
        assertTrue(PlayerPhysics.elapsedSince(new Object[]{start}) >= 2000);
        assertEquals(2.0, PlayerPhysics.elapsedSeconds(new Object[]{start}), 0.5);
    }

    @Test
    void runsOnTheMainThreadAtOnceAndSchedulesFromOthers() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        ScheduledTask task = runs::incrementAndGet;
        // Called from this thread, the task runs at once.
        PlayerPhysics.runOnMainThread(new Object[]{Themis.KEY, task});
        assertEquals(1, runs.get());
        Thread other = new Thread(() -> PlayerPhysics.runOnMainThread(new Object[]{Themis.KEY, task}));
        other.start();
        other.join();
        // From another thread it is only queued, and runs when the host processes its next line.
        assertEquals(1, runs.get());
        host.host.run("");
        assertEquals(2, runs.get());

        host.host.run("join Steve 0.5 100 0.5");
        Player steve = PluginHost.player("Steve");
        // Clearing the registry first shows that scheduling alone registers all four checks.
        CheckRegistry.getChecks().clear();
        PlayerPhysics.schedulePlayerTask(new Object[]{steve, Themis.KEY});
        assertEquals(4, CheckRegistry.getChecks().get(steve.getUniqueId()).size());
    }

    @Test
    void speedsAndJumpHeightFollowThePlayer() {
        host.host.run("join Steve 0.5 100 0.5");
        Player steve = PluginHost.player("Steve");
        assertEquals(0.1, PlayerPhysics.getMovementSpeed(new Object[]{steve}), 1e-9);
        assertEquals(0.026, PlayerPhysics.getBaseSpeed(new Object[]{steve}));
        PlayerData data = new PlayerData(steve);
        assertEquals(0.42, PlayerPhysics.getJumpHeight(new Object[]{steve, Themis.KEY, data}), 1e-9);
        host.host.run("effect Steve jump 1");
        // The jump effect raises the height by 0.2.
        assertEquals(0.62, PlayerPhysics.getJumpHeight(new Object[]{steve, Themis.KEY, data}), 1e-9);
        assertEquals(0.75, PlayerPhysics.getRiptideFactor(new Object[]{steve}));
        host.host.run("equip Steve offhand TRIDENT riptide 3");
        // A riptide 3 trident in the offhand lifts the factor from 0.75 to 3.0.
        assertEquals(3.0, PlayerPhysics.getRiptideFactor(new Object[]{steve}));
    }

    @Test
    void readsTheBlocksAroundThePlayer() {
        host.host.run("join Steve 0.5 100 0.5");
        Player steve = PluginHost.player("Steve");
        assertEquals(new BlockContact(false, false, false), PlayerPhysics.getBlockContact(new Object[]{Themis.KEY, steve}));
        assertFalse(PlayerPhysics.isCeilingBlocked(new Object[]{steve}));
        host.host.run("block 1 102 1 STONE");
        // A block two above the feet, offset by one in x and z, counts as a ceiling.
        assertTrue(PlayerPhysics.isCeilingBlocked(new Object[]{steve}));
        host.host.run("block 0 100 0 BUBBLE_COLUMN");
        // A bubble column in the player's own block sets all three contacts.
        assertEquals(new BlockContact(true, true, true), PlayerPhysics.getBlockContact(new Object[]{Themis.KEY, steve}));
        host.host.run("block 0 100 0 AIR");
        host.host.run("block 0 99 0 WATER");
        host.host.run("move Steve 0.5 99.95 0.5");
        // Standing 0.05 above water in the block below sets only the first contact.
        assertEquals(new BlockContact(true, false, false), PlayerPhysics.getBlockContact(new Object[]{Themis.KEY, steve}));
    }
}
