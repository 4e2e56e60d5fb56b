/*
 * Flags a player whose boat moves farther sideways or rises faster than a model kept per player
 * allows. On each move while riding a boat, onMove samples the blocks under the boat's box for
 * ground contact and average slipperiness. It then probes the box shifted back along the move for
 * obstruction, updates a predicted vertical velocity and a speed cap, and calls flag when the
 * observed deltas exceed them. Entering a boat sets occupied, so the next onMove resets the model
 * and skips checking. onGround, wasObstructed and friction carry results from one move to the
 * next.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.util.BoundingBox;

public final class BoatMovementCheck extends AbstractCheck {

    private static String key;

    /**
     * speed is the horizontal distance allowed per move; verticalVelocity is the expected y change
     * while neither grounded nor obstructed.
     */
    private double verticalVelocity, speed = .4D;
    /**
     * wasObstructed starts true, so the first move after a reset never runs the vertical test.
     */
    private boolean onGround, wasObstructed = true, occupied;
    /**
     * Friction from the previous move, which scales speed on this move; 1.0 leaves it unchanged.
     */
    private double friction = 1.0;

    public BoatMovementCheck(Player player, PlayerData data) {
        super(CheckType.BOAT_MOVEMENT, player, data);
    }

    @Override
    public void onMove(Object[] args) {
        PlayerMoveEvent event = (PlayerMoveEvent) args[0];
        long seed = (Long) args[1];
        long flagKey = seed ^ 0x64a382178cc1L;
        long blockKey = seed ^ 0x19f809bd4d60L;

        if (CheckRegistry.getChecks() == null) {
            return;
        }

        Entity vehicle;

        if ((vehicle = getPlayer(new Object[0]).getVehicle()) == null) {
            return;
        }

        if (!(vehicle instanceof Boat)) {
            return;
        }

        // The first move after boarding only resets state; its starting speed is 2.0 or 0.5,
        // depending on isActive.
        if (occupied) {
            verticalVelocity = 0;
            speed = getData(new Object[0]).isActive(new Object[0]) ? 2.0 : 0.5;
            wasObstructed = true;
            friction = 1.0;
            occupied = false;
            return;
        }

        boolean groundContact = false, obstructed = false, collides = false;
        double frictionSum = 0;
        int frictionCount = 0;
        // When active, the box grows 0.2115 sideways and 0.026 vertically; otherwise it shrinks
        // 0.001 sideways and grows 0.001 vertically.
        BoundingBox box = getData(new Object[0]).isActive(new Object[0]) ?
                vehicle.getBoundingBox().expand(0.2115, 0.026000000000000002, 0.2115) :
            vehicle.getBoundingBox().expand(-0.001, 0.001, -0.001);

        // Visits each block column the box spans at its bottom layer; minX 10.3 and maxX 11.6 give
        // x = 10 and 11.
        for (int x = (int) Math.floor(box.getMinX()), maxX = (int) Math.floor(box.getMaxX()); x <= maxX; x++) {
            for (int z = (int) Math.floor(box.getMinZ()), maxZ = (int) Math.floor(box.getMaxZ()); z <= maxZ; z++) {
                Block block = vehicle.getWorld().getBlockAt(x, (int) Math.floor(box.getMinY()), z);

                Block above = block.getRelative(BlockFace.UP);

                double height = BlockUtil.getHeight(new Object[]{block});

                // fractional height of the box bottom, wrapped into [0, 1)
                double offset = box.getMinY() % 1.0;
                // Java's % keeps the dividend's sign, so minY -0.3 yields -0.3 here and 0.7 after
                // the shift.
                if (offset < 0.0) {
                    offset += 1.0;
                }

                // Counts as ground when the block's liquid height is at least the bottom's
                // fraction, or the block above has a nonzero liquid height.
                if (height >= offset || BlockUtil.getHeight(new Object[]{above}) != 0.0) {
                    groundContact = true;

                    if (BlockUtil.isSpecial(new Object[]{block, blockKey})
                            || BlockUtil.isSpecial(new Object[]{above, blockKey})) {
                        collides = true;
                    }
                }

                if (BlockUtil.isSolid(new Object[]{block})) {
                    frictionSum += block.getType().getSlipperiness();

                    frictionCount++;
                }
            }
        }

        // Slipperiness values 0.6 and 0.98 average to 0.79; with no solid blocks or with ground
        // contact, 0.9 is used.
        double averageFriction = frictionCount > 0 && !groundContact ? frictionSum / frictionCount : 0.9;

        // Shifts by from minus to, moving the box back toward the previous position.
        box = box.shift(event.getFrom().getX() - event.getTo().getX(), 0.0,
            event.getFrom().getZ() - event.getTo().getZ());

        for (int x = (int) Math.floor(box.getMinX()), maxX = (int) Math.floor(box.getMaxX()); x <= maxX; x++) {
            for (int z = (int) Math.floor(box.getMinZ()), maxZ = (int) Math.floor(box.getMaxZ()); z <= maxZ; z++) {
                Block block = vehicle.getWorld().getBlockAt(x, (int) Math.floor(box.getMinY()), z);

                // && binds tighter than ||, so the block below counts only when isActive is true.
                if (!block.isPassable() || getData(new Object[0]).isActive(new Object[0])
                        && !block.getRelative(BlockFace.DOWN).isPassable()) {
                    obstructed = true;
                }
            }
        }

        Block below = vehicle.getLocation().subtract(0.0, 0.026000000000000002, 0.0).getBlock();
        // An air block under an obstructed boat is skipped for the one below it.
        if (below.getType() == Material.AIR && obstructed) {
            below = below.getRelative(BlockFace.DOWN);
        }

        double groundFriction = below.isPassable() || groundContact ? 0.9 : below.getType().getSlipperiness();

        // Stored at the end of the method and applied only on the next move.
        double newFriction = getData(new Object[0]).isActive(new Object[0]) ? groundFriction : averageFriction;

        double yDelta = event.getTo().getY() - event.getFrom().getY();

        // Adds 0.04 of gravity per move. Starting from 0, an active player expects -0.0392, so any
        // yDelta above -0.0292 flags with the square root of the excess.
        if (!groundContact && !onGround && !obstructed && !wasObstructed) {
            verticalVelocity -= 0.04;

            if (getData(new Object[0]).isActive(new Object[0])) {
                verticalVelocity *= 0.98;
            }

            if (yDelta > verticalVelocity + 0.01) {
                flag(new Object[]{this, Math.sqrt(yDelta - verticalVelocity), false, flagKey, 2, null});
            }
        } else {
            verticalVelocity = 0;
        }

        // Speed decays by the stored friction and then gains thrust: 0.5 with friction 0.9 becomes
        // 0.45 + 0.04 = 0.49 when inactive.
        if (!getData(new Object[0]).isActive(new Object[0]) || groundContact || obstructed) {
            speed *= friction;
            speed += getData(new Object[0]).isActive(new Object[0]) ? 0.08 : 0.04;

            if (getData(new Object[0]).isActive(new Object[0])) {
                speed *= friction;
            }

            if (collides) {
                speed += 0.02;
            }
        }

        if (getData(new Object[0]).isActive(new Object[0])) {
            // Adds allowance growing with distance from the world origin: 0.1 at 800,000 blocks.
            speed += Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
        }

        double posDelta = Math.hypot(event.getFrom().getX() - event.getTo().getX(),
            event.getFrom().getZ() - event.getTo().getZ());

        // A 0.06 tolerance applies; after a flag, the cap jumps to the observed distance, so the
        // next move builds on it.
        if (posDelta > speed + 0.06) {
            flag(new Object[]{this, Math.sqrt(posDelta - speed), false, flagKey, 2, null});

            speed = posDelta;
        }

        this.onGround = groundContact;
        this.wasObstructed = obstructed;
        this.friction = newFriction;
    }

    @Override
    public void onVehicleEnter(Object[] args) {
        // The event is read from args[1], not args[0].
        VehicleEnterEvent event = (VehicleEnterEvent) args[1];

        boolean occupy = event.getVehicle() instanceof Boat;

        // With checks registered, only boats reset the model, and occupied is set only if the boat
        // already has passengers. Without them, occupied is set for any boat.
        if (CheckRegistry.getChecks() != null) {
            if (!occupy) {
                return;
            }

            verticalVelocity = 0;
            speed = 0.15D;
            wasObstructed = true;
            friction = 1.0;
            occupy = !event.getVehicle().getPassengers().isEmpty();
        }

        if (occupy) {
            occupied = true;
        }
    }

    @Override
    public void onVehicleExit(Object[] args) {
        // Clears a pending reset so it is not applied on a later ride.
        occupied = false;
    }

    public static void setKey(String value) {
        key = value;
    }

    public static String getKey() {
        return key;
    }

    static {
        // Assigns a default key at class load when none is set; setKey can replace it.
        if (BoatMovementCheck.getKey() == null) {
            BoatMovementCheck.setKey("iwnCC");
        }
    }
}
