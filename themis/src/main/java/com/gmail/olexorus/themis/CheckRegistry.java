/*
 * Keeps, per player UUID, an immutable list of four checks that share one PlayerData. Listeners
 * look up lists through of, which yields an empty list when the player is unknown or the registry
 * is disabled.
 */
package com.gmail.olexorus.themis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/** The running checks of each online player; null until the plugin is enabled. */
public final class CheckRegistry {

    private static Map<UUID, List<AbstractCheck>> checks;

    public static Map<UUID, List<AbstractCheck>> getChecks() {
        return checks;
    }

    static void enable() {
        checks = new HashMap<>();
    }

    static void disable() {
        checks = null;
    }

    static void register(Player player) {
        PlayerData data = new PlayerData(player);
        // put replaces any list already stored for this UUID. Calling this before enable fails
        // because the map is still null.
        checks.put(player.getUniqueId(), List.of(
            new ThemisHorizontalCheck(player, data),
            new VerticalMovementCheck(player, data),
            new BoatMovementCheck(player, data),
            new ElytraFlightCheck(player, data)));
    }

    static void unregister(Player player) {
        checks.remove(player.getUniqueId());
        ViolationTracker.forget(player);
    }

    static List<AbstractCheck> of(Player player) {
        return checks == null ? List.of() : checks.getOrDefault(player.getUniqueId(), List.of());
    }
}
