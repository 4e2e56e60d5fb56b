/*
 * Answers the movement checks' questions about one player, mostly by reading live Bukkit state or
 * scanning the blocks around it. The only stored state is where the last move started and whether
 * a velocity has arrived since then. recordVelocity sets the flag, and recordMove clears it and
 * stores the move's start, so while a move is being judged, hasRecentVelocity and wasAirborne
 * describe that move. Most queries ignore their args, and only the potion lookups read them.
 */
package com.gmail.olexorus.themis;

import java.util.function.Predicate;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BoundingBox;

/** What the checks ask of one player, computed from the player and the world. */
public final class PlayerData implements EffectLookup {

    private final Player player;
    /** Where the player's last move started. */
    private Location previous;
    /** A velocity arrived since the player's last move. */
    private boolean velocityPending;

    public PlayerData(Player player) {
        this.player = player;
        // Seeded with the join location so wasAirborne and predictPosition have a position before
        // the first recorded move.
        this.previous = player.getLocation();
    }

    /** Called after the checks have judged a move. */
    void recordMove(Location from) {
        // Cloned because Location is mutable, so later changes to the caller's object don't shift
        // the stored start.
        previous = from.clone();
        velocityPending = false;
    }

    void recordVelocity() {
        velocityPending = true;
    }

    /** Creative or spectator mode, flying or gliding: states the movement model does not cover. */
    public boolean isExempt(Object[] args) {
        return player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR
            || player.isFlying() || player.isGliding();
    }

    public boolean shouldCheck(Object[] args) {
        return !isExempt(args);
    }

    public boolean isActive(Object[] args) {
        return player.isOnline();
    }

    public boolean isLocked(Object[] args) {
        return player.isInsideVehicle();
    }

    public boolean isFlying(Object[] args) {
        return player.isFlying();
    }

    public boolean isGliding(Object[] args) {
        return player.isGliding();
    }

    public boolean isSwimming(Object[] args) {
        return player.isSwimming();
    }

    public boolean isSneaking(Object[] args) {
        return player.isSneaking();
    }

    public boolean isSprinting(Object[] args) {
        return player.isSprinting();
    }

    /** Flying or gliding. */
    public boolean isAirborne(Object[] args) {
        return player.isFlying() || player.isGliding();
    }

    public boolean isJumping(Object[] args) {
        // Needs the ground test to fail and an upward velocity; a vertical velocity of exactly 0
        // is not a jump.
        return !isOnGround(args) && player.getVelocity().getY() > 0.0;
    }

    public boolean isOnGround(Object[] args) {
        return BlockUtil.isNearGround(new Object[]{0L, player.getLocation(), false});
    }

    public boolean wasAirborne(Object[] args) {
        // Asks the same ground question as isOnGround, but about the stored previous start, so the
        // two together tell a takeoff from a landing.
        return !BlockUtil.isNearGround(new Object[]{0L, previous, false});
    }

    public boolean isOnSlime(Object[] args) {
        return BlockUtil.getStandingMaterial(new Object[]{player.getLocation()}) == Material.SLIME_BLOCK;
    }

    public boolean isInWater(Object[] args) {
        return touches(type -> type == Material.WATER || type == Material.BUBBLE_COLUMN);
    }

    public boolean isInLiquid(Object[] args) {
        return touches(type -> type == Material.WATER || type == Material.BUBBLE_COLUMN || type == Material.LAVA);
    }

    /** The player's body is in air, not in a liquid. */
    public boolean isInAir(Object[] args) {
        // Cobweb or powder snow still count as air, since only water, bubble columns and lava are
        // liquids here.
        return !isInLiquid(args);
    }

    public boolean isInWeb(Object[] args) {
        return touches(type -> type == Material.COBWEB);
    }

    public boolean isClimbing(Object[] args) {
        // Looks only at the block at the player's feet location, not the whole bounding box that
        // touches scans.
        return Tag.CLIMBABLE.isTagged(player.getLocation().getBlock().getType());
    }

    public boolean isCollidingCeiling(Object[] args) {
        return PlayerPhysics.isCeilingBlocked(new Object[]{player});
    }

    public boolean isAtLargeCoordinates(Object[] args) {
        // Horizontal distance from the world origin: at x 800000, z 700000 it is about 1063015, so
        // this returns true.
        return Math.hypot(player.getLocation().getX(), player.getLocation().getZ()) > 1000000.0;
    }

    public boolean hasRecentVelocity(Object[] args) {
        return velocityPending;
    }

    public double getSpeed(Object[] args) {
        // Length of the full velocity vector, vertical part included.
        return player.getVelocity().length();
    }

    public double getMovementSpeed(Object[] args) {
        return PlayerPhysics.getMovementSpeed(new Object[]{player});
    }

    /** (type, key): the effect on the player, or null. */
    public PotionEffect getPotionEffect(Object[] args) {
        return player.getPotionEffect((PotionEffectType) args[0]);
    }

    /** (key, type): the effect's amplifier, or null. */
    @Override
    public Integer getAmplifier(Object[] args) {
        // Reorders the arguments so the type lands at args[0], where getPotionEffect reads it:
        // (key, SPEED) becomes (SPEED, key).
        PotionEffect effect = getPotionEffect(new Object[]{args[1], args[0]});
        return effect == null ? null : effect.getAmplifier();
    }

    /** The position the player's motion is predicted from: where its last move started. */
    public Location predictPosition(Object[] args) {
        return previous;
    }

    private boolean touches(Predicate<Material> test) {
        BoundingBox box = player.getBoundingBox();
        // Each axis covers the blocks the box overlaps, shrunk by 0.001 so a face lying on a block
        // boundary doesn't reach the next block: minX 10.0 and maxX 11.0 scan only x 10.
        for (int x = (int) Math.floor(box.getMinX() + 0.001); x <= (int) Math.floor(box.getMaxX() - 0.001); x++) {
            for (int y = (int) Math.floor(box.getMinY() + 0.001); y <= (int) Math.floor(box.getMaxY() - 0.001); y++) {
                for (int z = (int) Math.floor(box.getMinZ() + 0.001); z <= (int) Math.floor(box.getMaxZ() - 0.001); z++) {
                    if (test.test(player.getWorld().getBlockAt(x, y, z).getType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
