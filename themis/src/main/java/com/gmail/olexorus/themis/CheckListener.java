/*
 * Routes Bukkit player, vehicle and entity events to the hooks of the checks that CheckRegistry
 * holds for the player involved. Each hook gets an argument array built from the event and
 * Themis.KEY. Players with no registered checks get an empty list, so every handler then does
 * nothing for them. The PlayerData that a player's checks share, reached through the first check,
 * is updated after the move hooks but before the velocity hooks.
 */
package com.gmail.olexorus.themis;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;

/** Hands the server's events to the hooks of each player's checks. */
final class CheckListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // This handler only schedules PlayerPhysics work and registers no checks itself, so events
        // that arrive before registration find an empty list.
        PlayerPhysics.schedulePlayerTask(new Object[]{event.getPlayer(), Themis.KEY});
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // unregister drops the player's checks and also the ViolationTracker data for that player.
        CheckRegistry.unregister(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        List<AbstractCheck> checks = CheckRegistry.of(event.getPlayer());
        for (AbstractCheck check : checks) {
            // Hooks run in registry order and see the event before the move is recorded below.
            check.onMove(new Object[]{event, Themis.KEY});
        }
        if (!checks.isEmpty()) {
            // Every check of a player is built with the same PlayerData, so recording through the
            // first one is enough. The from-location is stored only after all hooks have run, so
            // during this event the hooks still see the previous record.
            checks.get(0).getPlayerData(new Object[0]).recordMove(event.getFrom());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onVelocity(PlayerVelocityEvent event) {
        List<AbstractCheck> checks = CheckRegistry.of(event.getPlayer());
        if (!checks.isEmpty()) {
            // Unlike onMove, the velocity is recorded before the hooks run, so they already see
            // it.
            checks.get(0).getPlayerData(new Object[0]).recordVelocity();
        }
        for (AbstractCheck check : checks) {
            check.onVelocity(new Object[]{event, Themis.KEY});
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onVehicleEnter(VehicleEnterEvent event) {
        // Only players have checks, so other passengers are ignored.
        if (event.getEntered() instanceof Player) {
            for (AbstractCheck check : CheckRegistry.of((Player) event.getEntered())) {
                // This hook, like onToggleFlight, takes Themis.KEY first and the event second,
                // while the other hooks take the reverse order; keep each array in the order its
                // hook reads.
                check.onVehicleEnter(new Object[]{Themis.KEY, event});
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onVehicleExit(VehicleExitEvent event) {
        if (event.getExited() instanceof Player) {
            for (AbstractCheck check : CheckRegistry.of((Player) event.getExited())) {
                check.onVehicleExit(new Object[]{event, Themis.KEY});
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        for (AbstractCheck check : CheckRegistry.of(event.getPlayer())) {
            check.onTeleport(new Object[]{event, Themis.KEY});
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        for (AbstractCheck check : CheckRegistry.of(event.getPlayer())) {
            check.onRespawn(new Object[]{event, Themis.KEY});
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        for (AbstractCheck check : CheckRegistry.of(event.getPlayer())) {
            check.onToggleFlight(new Object[]{Themis.KEY, event});
        }
    }

    /** A firework reaches the checks of the players it is launched beside. */
    @EventHandler(ignoreCancelled = true)
    public void onSpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof Firework)) {
            return;
        }
        // The firework's bounding box grown by 1.0 in every direction selects the players. A
        // player near several fireworks gets one call per firework.
        for (Entity nearby : event.getEntity().getWorld().getNearbyEntities(event.getEntity().getBoundingBox().expand(1.0))) {
            if (nearby instanceof Player) {
                for (AbstractCheck check : CheckRegistry.of((Player) nearby)) {
                    check.onEntitySpawn(new Object[]{event, Themis.KEY});
                }
            }
        }
    }

    @EventHandler
    public void onRiptide(PlayerRiptideEvent event) {
        for (AbstractCheck check : CheckRegistry.of(event.getPlayer())) {
            // Riptide is delivered to the onBoost hook.
            check.onBoost(new Object[]{event, Themis.KEY});
        }
    }
}
