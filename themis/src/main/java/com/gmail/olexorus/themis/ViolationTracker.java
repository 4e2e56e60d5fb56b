/*
 * Keeps a lazily created violation level per player and check type, keyed by player id; forget
 * drops all of a player's levels at once.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/** The violation level of each player on each check. */
public final class ViolationTracker {

    private static final Map<UUID, Map<CheckType, ViolationData>> levels = new HashMap<>();

    /** (player, check type, key) */
    public static ViolationData getData(Object[] args) {
        Player player = (Player) args[0];
        // Lookups create missing entries, so they never return null; the key argument is not read.
        return levels.computeIfAbsent(player.getUniqueId(), id -> new EnumMap<>(CheckType.class))
            .computeIfAbsent((CheckType) args[1], type -> new ViolationData());
    }

    static void forget(Player player) {
        levels.remove(player.getUniqueId());
    }
}
