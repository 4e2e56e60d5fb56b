package com.gmail.olexorus.themis;

import org.bukkit.entity.Player;

/** Joins a player: gives it its data and one instance of each running check. */
final class PlayerTask implements ScheduledTask {

    private final Player player;

    PlayerTask(Player player) {
        this.player = player;
    }

    @Override
    public void execute() {
        if (CheckRegistry.getChecks() != null) {
            CheckRegistry.register(player);
        }
    }
}
