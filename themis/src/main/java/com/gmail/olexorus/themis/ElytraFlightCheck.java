/*
 * Checks each gliding move against a predicted per-tick displacement and flags the amount by which
 * it exceeds every prediction. onMove skips moves during a grace period, for creative players when
 * the player data is active, and when the player is not gliding or is locked. It then drops
 * used-up firework boosts and calls predictPath with zero up to all queued boosts, accepting the
 * move if any prediction covers it. onEntitySpawn fills the boost queue, and onTeleport and
 * onRespawn reset the grace counter that onMove counts down.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import java.util.ArrayDeque;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Checks elytra movement against the predicted gliding motion.
 */
public final class ElytraFlightCheck extends AbstractCheck {

    /**
     * Each entry pairs the boost ticks left with a time in milliseconds set by onEntitySpawn;
     * onMove consumes and prunes only the front entry.
     */
    private ArrayDeque<Pair> boostQueue = new ArrayDeque<>();
    /**
     * Moves are skipped while this is positive, so the first gliding move is skipped; every
     * skipped move decrements it, so it can go below zero.
     */
    private int graceTicks = 1;

    public ElytraFlightCheck(Player player, PlayerData playerData) {
        super(CheckType.ELYTRA_FLIGHT, player, playerData);
    }

    @Override
    public void onMove(Object[] args) {
        PlayerMoveEvent event     = (PlayerMoveEvent) args[0];
        long key                  = (Long) args[1];
        // Each derived key goes to a different callee: predictPath, isExempt and flag.
        long predictKey           = key ^ 0x1fb901f39091L;
        long exemptKey            = key ^ 0x579e1836a173L;
        long flagKey              = key ^ 0x73770fd63ebdL;

        if (getPlayerData(new Object[0]).isActive(new Object[0])
                && getPlayer(new Object[0]).getGameMode() == GameMode.CREATIVE) {
            return;
        }

        // Blocks inside the bounding box that slow the player down grant a grace period.
        int minXPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMinX() + 1e-3);
        // The 1e-3 inset stops an edge lying exactly on a block boundary from pulling in the
        // neighbouring block, e.g. maxX 11.0 gives 10, not 11.
        int maxXPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMaxX() - 1e-3);
        for (int x = minXPos; x <= maxXPos; x++) {
            int minYPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMinY() + 1e-3);
            int maxYPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMaxY() - 1e-3);
            for (int y = minYPos; y <= maxYPos; y++) {
                int minZPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMinZ() + 1e-3);
                int maxZPos = (int) Math.floor(getPlayer(new Object[0]).getBoundingBox().getMaxZ() - 1e-3);
                for (int z = minZPos; z <= maxZPos; z++) {
                    Material blockType = getPlayer(new Object[0]).getWorld().getBlockAt(x, y, z).getType();
                    if (blockType == Material.POWDER_SNOW || blockType == Material.COBWEB ||
                            blockType == Material.SWEET_BERRY_BUSH || blockType == Material.HONEY_BLOCK) {
                        // Assigned rather than added, so the grace lasts 20 skipped moves counted
                        // from the last move spent inside such a block.
                        graceTicks = 20;
                    }
                }
            }
        }

        boolean isFlyingWithElytra = getPlayer(new Object[0]).isGliding() && !getPlayer(new Object[0]).isFlying();
        if (!isFlyingWithElytra || getPlayerData(new Object[0]).isLocked(new Object[0]) || graceTicks > 0) {
            graceTicks--;
            return;
        }

        // Drop boosts that are used up or stale.
        while (!boostQueue.isEmpty()) {
            Pair boost = boostQueue.getFirst();
            int boostTicks      = ((Number) boost.getFirst()).intValue();
            // A boost with zero ticks left is removed at once; pruning stops at the first kept
            // entry, so later entries are not examined.
            if (boostTicks != 0) {
                long elapsed = PlayerPhysics.elapsedSince(new Object[]{((Number) boost.getSecond()).longValue()});
                if (elapsed <= 1000L) {
                    break;
                }
            }
            boostQueue.removeFirst();
        }

        double xzSpeed = Math.hypot(event.getTo().getX() - event.getFrom().getX(),
                event.getTo().getZ() - event.getFrom().getZ());
        double ySpeed = event.getTo().getY() - event.getFrom().getY();

        // A move with no displacement is never checked.
        if (xzSpeed == 0 && ySpeed == 0) {
            return;
        }

        // Lazy, so the MoveTask condition is evaluated only when a vertical test fails, and at
        // most once across the iterations.
        Lazy condition = LazyKt.lazy(new MoveTask(event, this));

        double excess = Double.POSITIVE_INFINITY;
        int size = boostQueue.size();
        // Iteration i assumes i boosts; with two queued boosts this makes three predictions, for
        // 0, 1 and 2 boosts.
        for (int boostIteration = 0; boostIteration <= size; boostIteration++) {
            Pair path = predictPath(event, predictKey, boostIteration);
            double horizontal = ((Number) path.getFirst()).doubleValue();
            double vertical = ((Number) path.getSecond()).doubleValue();

            if (xzSpeed < horizontal + 1e-3) {
                // Boosted predictions get an extra 0.15 of vertical allowance.
                double allowedVertical = vertical + (boostIteration > 0 ? 0.15 : 0.0);
                if (ySpeed < allowedVertical + 1e-3 || resolveFlag(condition)) {
                    // The move was explained using this many boosts; consume one tick of the first.
                    if (boostIteration > 0) {
                        Pair boost = boostQueue.removeFirst();
                        // Pair is immutable, so the front entry is replaced with one fewer tick,
                        // e.g. 31 becomes 30; at zero the pruning loop drops it.
                        boostQueue.addFirst(new Pair(((Number) boost.getFirst()).intValue() - 1, boost.getSecond()));
                    }
                    return;
                }
            }

            // When active, a failed prediction ends the check: exempt players pass, otherwise one
            // queued boost is discarded instead of flagging.
            if (getPlayerData(new Object[0]).isActive(new Object[0])) {
                if (PlayerPhysics.isExempt(new Object[]{getPlayer(new Object[0]), exemptKey})) {
                    return;
                }
                if (!boostQueue.isEmpty()) {
                    boostQueue.removeFirst();
                    return;
                }
            }

            // Keeps the smallest overshoot over all iterations; 0.04 too far horizontally and 0.09
            // vertically give 0.2 + 0.3 = 0.5.
            excess = Math.min(excess, Math.sqrt(Math.max(xzSpeed - horizontal, 0.0)) + Math.sqrt(Math.max(ySpeed - vertical, 0.0)));
        }
        // The loop runs at least once, so excess is finite here.
        AbstractCheck.flag(new Object[]{this, excess, false, flagKey, 2, null});
    }

    /**
     * Starts from the previous displacement (from minus the predicted position), applies maxTicks
     * of boost acceleration at the from-pitch, then one tick of glide physics at the to-pitch.
     */
    private Pair predictPath(PlayerMoveEvent event, long key, int maxTicks) {
        long positionKey    = key ^ 0x239d7e225486L;
        long potionKey      = key ^ 0x23222410dbadL;
        double horizontal   = Math.hypot(event.getFrom().getX() - getPlayerData(new Object[0]).predictPosition(new Object[]{positionKey}).getX(), event.getFrom().getZ() - getPlayerData(new Object[0]).predictPosition(new Object[]{positionKey}).getZ());
        double vertical     = event.getFrom().getY() - getPlayerData(new Object[0]).predictPosition(new Object[]{positionKey}).getY();
        double fromPitch    = PlayerPhysics.toRadians(new Object[]{event.getFrom().getPitch()});
        double toPitch      = PlayerPhysics.toRadians(new Object[]{event.getTo().getPitch()});

        for (int ticks = 0; ticks < maxTicks; ticks++) {
            // Halves the speed and adds 0.85 along the look direction, tending towards 1.7 times
            // the pitch component; from 0 at level pitch it gives 0.85, then 1.275.
            horizontal += Math.cos(fromPitch) * 0.85 - horizontal / 2.0;
            vertical   += Math.sin(-fromPitch) * 0.85 - vertical / 2.0;
        }

        if (getPlayerData(new Object[0]).isGliding(new Object[0])) {
            horizontal += Math.cos(toPitch) * PlayerPhysics.getRiptideFactor(new Object[]{getPlayer(new Object[0])});
            vertical   += Math.sin(-toPitch) * PlayerPhysics.getRiptideFactor(new Object[]{getPlayer(new Object[0])});
        }

        double glideHorizontal = horizontal;

        double gravity = getPlayerData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.SLOW_FALLING, potionKey}) != null ? 0.01 : 0.08;

        // At level pitch cos is 1, so gravity drops to a quarter, e.g. 0.08 becomes 0.02.
        vertical -= gravity * (1.0 - 0.75 * PlayerPhysics.square(new Object[]{Math.cos(toPitch)}));

        if (vertical < 0.0 && Math.cos(toPitch) > 1.0e-6) {
            // While falling, the negative increase shifts speed into horizontal: vertical -0.5 at
            // level pitch gives increase -0.05, so horizontal gains 0.05 and vertical becomes
            // -0.45.
            double increase = vertical * PlayerPhysics.square(new Object[]{Math.cos(toPitch)}) / 10.0;
            horizontal -= increase;
            vertical -= increase;
        }

        if (toPitch < 0.0 && Math.cos(toPitch) > 1.0e-6) {
            // Looking up trades horizontal speed for climb, with the climb 3.2 times the
            // horizontal loss.
            double gain = glideHorizontal * Math.sin(-toPitch) / 25.0;
            horizontal -= gain;
            vertical += gain * 3.2;
        }

        if (Math.cos(toPitch) > 1.0e-6) {
            // Pulls horizontal a tenth of the way back to its value before the pitch adjustments.
            horizontal += (glideHorizontal - horizontal) / 10.0;
        }

        horizontal *= 0.99;
        vertical *= 0.98;

        if (getPlayerData(new Object[0]).isActive(new Object[0])) {
            // Tolerance when active: at least 0.1 horizontal, 0.05 more vertical, and distance
            // from the origin divided by 8,000,000, e.g. 0.1 at 800,000 blocks out.
            horizontal = Math.max(horizontal, 0.1);
            vertical += 0.05;
            double drift = Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
            horizontal += drift;
            vertical += drift;
        }

        return new Pair(horizontal, vertical);
    }

    @Override
    public void onTeleport(Object[] args) {
        // Skips the next two gliding moves.
        graceTicks = 2;
    }

    @Override
    public void onRespawn(Object[] args) {
        graceTicks = 2;
    }

    @Override
    public void onEntitySpawn(Object[] args) {
        EntitySpawnEvent event = (EntitySpawnEvent) args[0];
        int power;
        try {
            power = ((Firework) event.getEntity()).getFireworkMeta().getPower();
        } catch (NullPointerException ex) {
            // Power 3 is assumed when the firework meta cannot be read.
            power = 3;
        }
        // Power 1 gives 31 ticks and a stored time of now plus 31 × 50 + 1000 = 2550 ms.
        int ticks = (power + 1) * 10 + 11;
        boostQueue.add(new Pair(ticks, System.currentTimeMillis() + ticks * 50 + 1000));
    }

    private static final boolean resolveFlag(Lazy condition) {
        // The first call runs the MoveTask; later calls reuse its result.
        return (Boolean) condition.getValue();
    }

    public static final PlayerData playerDataOf(Object[] args) {
        // args[0] must be an ElytraFlightCheck.
        return ((ElytraFlightCheck) args[0]).getPlayerData(new Object[0]);
    }
}
