/*
 * Predicts how far a boat carrying the player may move on each PlayerMoveEvent and compares the
 * observed move with that prediction. Each move scans the block layer under the boat's box for
 * liquid and for the slipperiness of solid blocks, then tests that box moved back by the
 * horizontal step for blocks that are not passable. The fields carry a falling speed, a horizontal
 * allowance and a friction multiplier from one move to the next, so results depend on the order of
 * moves. PlayerData.isActive switches between two sets of constants throughout.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.BoundingBox;

/**
 * BoatMovementCheck
 * ---------------
 * Main boat-specific movement check that simulates legitimate boat movement
 * in water, on land, and transitions between states.
 */
public final class BoatSimulationCheck extends AbstractCheck {
  /**
   * Horizontal distance allowed per move; starts at 0.4, grows with acceleration and friction, and
   * is raised to any observed distance that exceeds it.
   */
  private double horizontalSpeed = 0.4;
  private double fallSpeed;
  private boolean onGround;
  /**
   * Starts true so that the first checked move applies no gravity before any block state is known.
   */
  private boolean wasObstructed = true;
  /**
   * Friction found by the previous move, applied to this move's allowance.
   */
  private double speedMultiplier = 1.0;

  public BoatSimulationCheck(final Player player, final PlayerData data) {
    super(CheckType.BOAT_MOVEMENT, player, data);
  }

  @Override
  public void onMove(Object[] args) {
    int keyHigh = (Integer) args[0];
    PlayerMoveEvent event = (PlayerMoveEvent) args[1];
    int keyMiddle = (Integer) args[2];
    int keyLow = (Integer) args[3];
    // keys handed on to the block lookups and to flag
    long baseKey = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long blockKey = baseKey ^ 0xc54dbdc26ccL;
    long flagKey = baseKey ^ 0x73770fd63ebdL;
    if (VerticalMovementCheck.verbose) return;
    // Players on foot, or riding anything but a boat, are not judged.
    final Entity vehicle = getPlayer(new Object[0]).getVehicle();
    if (vehicle != null) {
        if (!(vehicle instanceof Boat)) {
            return;
        }
        if (!getData(new Object[0]).shouldCheck(new Object[0])) {
            // While checks are off, the state is reset so that checking resumes from the initial
            // allowance of 0.4.
            this.fallSpeed = 0;
            this.horizontalSpeed = 0.4;
            this.wasObstructed = true;
            this.speedMultiplier = 1;
            return;
        }
        boolean waterBelow = false;
        boolean horizontallyBlocked = false;
        boolean speedBoost = false;
        double friction = 0;
        int frictionBlocks = 0;
        BoundingBox boundingBox;
        if (getData(new Object[0]).isActive(new Object[0])) {
          // When active the box grows 0.2115 sideways and 0.026 up and down, so a boat resting at
          // y = 63.0 scans floor(62.974) = 62, the block under it; otherwise the box shrinks 0.001
          // sideways and its bottom drops 0.001, which reaches the same layer.
          boundingBox = vehicle.getBoundingBox().expand(0.2115D, 0.026000000000000002D, 0.2115D);
        } else {
          boundingBox = vehicle.getBoundingBox().expand(-0.001D, 0.001D, -0.001D);
        }
        // scan the layer under the boat for liquid and for the friction of solid blocks
        for (int x = (int) Math.floor(boundingBox.getMinX()); x <= (int) Math.floor(boundingBox.getMaxX()); ++x) {
            for (int z = (int) Math.floor(boundingBox.getMinZ()); z <= (int) Math.floor(boundingBox.getMaxZ()); ++z) {
                Block block = vehicle.getWorld().getBlockAt(x, (int) Math.floor(boundingBox.getMinY()), z);
                Block above = block.getRelative(BlockFace.UP);
                if (BlockUtil.getHeight(new Object[]{block}) != 0.0
                        || BlockUtil.getHeight(new Object[]{above}) != 0.0) {
                    waterBelow = true;
                    if (BlockUtil.isSpecial(new Object[]{blockKey, block})
                            || BlockUtil.isSpecial(new Object[]{blockKey, above})) {
                        speedBoost = true;
                    }
                }
                if (BlockUtil.isSolid(new Object[]{block})) {
                    friction += block.getType().getSlipperiness();
                    ++frictionBlocks;
                }
            }
        }
        // Slipperiness is averaged over solid blocks only when the layer holds no liquid; for
        // example ice 0.98 and stone 0.6 give 0.79, while liquid or no solid block gives 0.9.
        if (frictionBlocks > 0 && !waterBelow) {
            friction = friction / frictionBlocks;
        } else {
            friction = 0.9;
        }
        final Block belowBlock = vehicle.getLocation().subtract(0, 0.026000000000000002, 0).getBlock();
        // The single block 0.026 below the boat's location gives the friction used when active; a
        // passable block or liquid counts as 0.9.
        double belowFriction = belowBlock.isPassable() || waterBelow ? 0.9 : belowBlock.getType().getSlipperiness();
        double newMultiplier = getData(new Object[0]).isActive(new Object[0]) ? belowFriction : friction;
        // shift changes the box itself, so boundingBox and fromBox are one object, moved
        // horizontally by from minus to.
        final BoundingBox fromBox = boundingBox.shift(event.getFrom().getX() - event.getTo().getX(), 0, event.getFrom().getZ() - event.getTo().getZ());
        for (int x = (int) Math.floor(fromBox.getMinX()); x <= (int) Math.floor(fromBox.getMaxX()); ++x) {
            for (int z = (int) Math.floor(fromBox.getMinZ()); z <= (int) Math.floor(fromBox.getMaxZ()); ++z) {
                Block block = vehicle.getWorld().getBlockAt(x, (int) Math.floor(fromBox.getMinY()), z);
                if (!block.isPassable()) {
                    horizontallyBlocked = true;
                }
            }
        }
        double yDiff = event.getTo().getY() - event.getFrom().getY();
        // Gravity applies only when no liquid, ground or blocking was seen; each airborne move
        // lowers fallSpeed by 0.04, and when active also scales it by 0.98, so from rest the first
        // expected step is -0.0392 and a rise above -0.0292 exceeds it.
        if (waterBelow || onGround || horizontallyBlocked || wasObstructed) {
            fallSpeed = 0.0;
        } else {
            fallSpeed -= 0.04;
            if (getData(new Object[0]).isActive(new Object[0])) {
                fallSpeed *= 0.98;
            }
            if (yDiff > fallSpeed + 0.01) {
                AbstractCheck.flag(new Object[]{flagKey, this, Math.sqrt(yDiff - fallSpeed), false, 2, null});
            }
        }
        // The allowance grows only when inactive, on liquid or blocked: inactive it becomes speed
        // × multiplier + 0.04 (0.4 × 1.0 + 0.04 = 0.44), active it becomes (speed × multiplier +
        // 0.08) × multiplier ((0.4 × 0.9 + 0.08) × 0.9 = 0.396).
        if (!getData(new Object[0]).isActive(new Object[0]) || waterBelow || horizontallyBlocked) {
            horizontalSpeed = horizontalSpeed * speedMultiplier;
            horizontalSpeed = horizontalSpeed + (getData(new Object[0]).isActive(new Object[0]) ? 0.08 : 0.04);
            if (getData(new Object[0]).isActive(new Object[0])) {
                horizontalSpeed *= speedMultiplier;
            }
            if (speedBoost) {
                horizontalSpeed += 0.02;
            }
        }
        if (getData(new Object[0]).isActive(new Object[0])) {
            // Adds the from point's horizontal distance from the world origin divided by
            // 8,000,000, e.g. 0.001 at x = 8000, z = 0.
            horizontalSpeed = horizontalSpeed + Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
        }
        double dist = Math.hypot(event.getFrom().getX() - event.getTo().getX(), event.getFrom().getZ() - event.getTo().getZ());
        // A tolerance of 0.06 applies: with an allowance of 0.44, a step of 0.55 exceeds 0.50, and
        // the allowance then becomes 0.55 so the next move builds on the observed speed.
        if (dist > horizontalSpeed + 0.06) {
            AbstractCheck.flag(new Object[]{flagKey, this, Math.sqrt(dist - horizontalSpeed), false, 2, null});
            horizontalSpeed = dist;
        }
        // The next move reads these fields, so liquid and blocking are always judged one move
        // late. Note that onGround takes the liquid result.
        onGround = waterBelow;
        wasObstructed = horizontallyBlocked;
        speedMultiplier = newMultiplier;
    }
  }
}
