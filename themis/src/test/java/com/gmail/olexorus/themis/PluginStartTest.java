/*
 * Runs the plugin's whole life once: enable, a join that registers four checks, legal walking, two
 * flagged fast steps whose alert text is checked against the tracked level, an unknown command, a
 * quit that clears the registry, and disable.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.olexorus.themis.api.CheckType;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PluginStartTest {

    @Test
    void startsJoinsFlagsAndQuits() {
        PluginHost host = new PluginHost().floor("STONE", 64);
        assertTrue(host.output().contains("Enabled Themis v1.0"));
        host.host.run("join Starter 0.5 65 0.5");
        UUID id = PluginHost.player("Starter").getUniqueId();
        assertEquals(4, CheckRegistry.getChecks().get(id).size());
        assertEquals(0, host.alerts("", PluginHost.walk("Starter", 0.5, 65, 0.2, 10)));

        assertEquals(2, host.alerts("HorizontalMovement", PluginHost.walk("Starter", 2.5, 65, 1.0, 2)));
        List<String> alerts = host.output().stream().filter(line -> line.contains(" failed ")).toList();
        // The first alert shows the amount added and the level, each to two decimals.
        assertTrue(alerts.get(0).matches("\\[Themis\\] Starter failed HorizontalMovement \\(\\+0\\.\\d\\d, level 0\\.\\d\\d\\)"),
            alerts.get(0));
        // The tracker's level after both alerts must match the level printed in the second.
        double level = ViolationTracker.getData(new Object[]{PluginHost.player("Starter"), CheckType.HORIZONTAL_MOVEMENT, 0L})
            .getLevel(new Object[0]);
        assertTrue(alerts.get(1).endsWith(String.format(java.util.Locale.ROOT, "level %.2f)", level)), alerts.get(1));

        int lines = host.output().size();
        host.host.run("mvoe Starter 1 65 1");
        assertEquals(List.of("error: unknown command: mvoe"), host.output().subList(lines, host.output().size()));

        host.host.run("quit Starter");
        // Quitting removes the player's checks, leaving the registry empty but present.
        assertTrue(CheckRegistry.getChecks().isEmpty());
        host.close();
        // After disable the registry itself is gone.
        assertNull(CheckRegistry.getChecks());
        assertEquals("Disabled Themis", host.output().get(host.output().size() - 1));
    }
}
