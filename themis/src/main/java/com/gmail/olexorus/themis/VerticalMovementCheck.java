/*
 * Tracks a player's expected vertical position on each move and scores how far the real height
 * rises above it. onMove keeps an expected height (groundY) and a simulated vertical speed, skips
 * the simulation during grace moves counted by airTicks, and otherwise applies gravity and drag.
 * It reports the excess times five through AbstractCheck.flag, either at once or, at low speed, on
 * the next move. onVelocity queues received upward velocities for onMove to consume, onTeleport
 * and onVehicleExit reset state, onToggleFlight marks a flight start for the current move only,
 * and onPacket hands the packet's Y to a PositionCallback run on the main thread.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import java.util.ArrayDeque;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffectType;

public final class VerticalMovementCheck extends AbstractCheck {

    /**
     * Expected highest Y for this move; it is resynced to the real Y on grace moves, teleports and
     * immediate flags.
     */
    private double groundY;
    private double verticalVelocity;

    /**
     * FIFO of (vertical velocity + 0.05, millisecond timestamp) pairs added by onVelocity and
     * consumed oldest first by onMove.
     */
    private ArrayDeque<Pair<Double, Long>> velocityHistory = new ArrayDeque<>();
    /**
     * Score from a move whose speed was at most 0.6, held for one move; null when nothing is
     * pending.
     */
    private Double deferredAmount;

    /**
     * Remaining grace moves. Starting at 1 makes the first move only sync groundY to the player.
     */
    private int airTicks = 1;

    /**
     * Set when flight is switched on and cleared at the end of each non-ignored move; it blocks
     * the pending deferred report.
     */
    private boolean flightToggled;

    private static AbstractCheck[] checkSlots;

    public static boolean verbose;

    static {
        // Creates the shared three-slot array only if none has been set yet.
        if (getCheckSlots() == null) {
            setCheckSlots(new AbstractCheck[3]);
        }
    }

    public VerticalMovementCheck(Player player, PlayerData playerData) {
        super(CheckType.VERTICAL_MOVEMENT, player, playerData);
    }

    @Override
    public void onMove(Object[] args) {
        // args holds the event at index 0 and a long key at index 1; the derived keys are passed
        // on to the helper calls.
        long key = (Long) args[1];
        PlayerMoveEvent event = (PlayerMoveEvent) args[0];
        long dispatchKey = key ^ 0x68eaeb7c69e2L;
        long speedKey = key ^ 0x6bf4fd8102a9L;
        long slimeKey = key ^ 0x304cbef337bbL;
        long webKey = key ^ 0x7ec9e3bc0845L;
        long partialBlockKey = key ^ 0x70210f51fcfL;
        long groundKey = key ^ 0x37b36db67d8dL;
        long ignoreKey = key ^ 0x3931451d63ceL;
        long potionKey = key ^ 0x2aa5ca2eae27L;

        // An ignored move returns before any state changes, so a pending deferredAmount and
        // flightToggled survive to the next move.
        if (BlockUtil.shouldIgnore(new Object[]{event.getFrom(), event.getTo(), ignoreKey})) {
            return;
        }

        // report the value deferred from the previous move
        if (deferredAmount != null) {
            // deferredAmount is cleared just below either way, so a deferred value that fails this
            // test is dropped.
            final double amount = deferredAmount;
            if (!getPlayerData(new Object[0]).isAirborne(new Object[0]) && !flightToggled) {
                groundY = event.getFrom().getY();
                verticalVelocity = getPlayerData(new Object[0]).getSpeed(new Object[0]);
                AbstractCheck.flag(new Object[]{this, amount, false, dispatchKey, 2, null});
            }
        }

        deferredAmount = null;

        boolean climb = Tag.CLIMBABLE.isTagged(event.getFrom().getBlock().getType())
                || Tag.CLIMBABLE.isTagged(event.getFrom().getBlock().getRelative(BlockFace.DOWN).getType());
        boolean slowingBlock = false;

        // The 0.001 insets stop a box edge lying exactly on a block boundary from reaching the
        // next block: minX 3.0 gives floor(3.001) = 3, maxX 4.0 gives floor(3.999) = 3, so only
        // column 3 is scanned.
        int minX = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMinX() + 0.001);
        int maxX = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMaxX() - 0.001);
        for (int x = minX; x <= maxX; ++x) {
            int minY = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMinY() + 0.001);
            int maxY = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMaxY() - 0.001);
            for (int y = minY; y <= maxY; ++y) {
                int minZ = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMinZ() + 0.001);
                int maxZ = (int) Math.floor(resolvePlayer(new Object[0]).getBoundingBox().getMaxZ() - 0.001);
                for (int z = minZ; z <= maxZ; ++z) {
                    final Material bukkitMaterial = resolvePlayer(new Object[0]).getWorld().getBlockAt(x, y, z).getType();

                    // Categories 1 and 2 guarantee at least two grace moves, 3 and 4 at least one,
                    // 5 caps falling speed later, and 6 counts as climbing.
                    switch (MaterialTypes.BY_ORDINAL[bukkitMaterial.ordinal()]) {
                        case 1:
                        case 2:
                            airTicks = Math.max(2, airTicks);
                            break;
                        case 3:
                        case 4:
                            airTicks = Math.max(1, airTicks);
                            break;
                        case 5:
                            slowingBlock = true;
                            break;
                        case 6:
                            climb = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The first matching condition sets the grace length, so liquid (20) wins over climbing in
        // air (10) and the rest.
        int ticks;
        if (getPlayerData(new Object[0]).isInLiquid(new Object[0])) {
            ticks = 20;
        } else if (getPlayerData(new Object[0]).isInAir(new Object[0])
                && getPlayerData(new Object[0]).isClimbing(new Object[0])) {
            ticks = 10;
        } else if (getPlayerData(new Object[0]).isInWeb(new Object[]{webKey})) {
            ticks = 2;
        } else if (!getPlayerData(new Object[0]).isInAir(new Object[0])
                && getPlayerData(new Object[0]).isGliding(new Object[0])) {
            ticks = 2;
        } else if (getPlayerData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.LEVITATION, potionKey}) != null) {
            ticks = 2;
        } else if (getPlayerData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.SLOW_FALLING, potionKey}) != null) {
            ticks = 2;
        } else if (resolvePlayer(new Object[0]).isInsideVehicle()) {
            ticks = 2;
        } else if (BlockUtil.getStandingMaterial(new Object[]{event.getFrom()}) == Material.SLIME_BLOCK) {
            ticks = 1;
        } else if (getPlayerData(new Object[0]).isInAir(new Object[0])) {
            ticks = slowingBlock ? 1 : 0;
        } else {
            ticks = 0;
        }

        // Taking the maximum keeps a longer grace that is already running; each grace move then
        // uses up one tick.
        airTicks = Math.max(ticks, airTicks);
        if (airTicks != 0) {
            groundY = event.getTo().getY();
            verticalVelocity = getPlayerData(new Object[0]).getSpeed(new Object[0]);
            airTicks--;
        } else {
            if (getPlayerData(new Object[0]).isOnGround(new Object[0])) {
                groundY = event.getFrom().getY();
                if (getPlayerData(new Object[0]).isInAir(new Object[0])
                        && BlockUtil.isOnPartialBlock(new Object[]{partialBlockKey, event.getFrom()})) {
                    // raise the ground level to the next half block
                    double remainder = groundY % 0.5;
                    // Java's % keeps the sign of the dividend, so a negative remainder is moved
                    // into [0, 0.5). For 64.2 the result is 64.5; for -1.2 the remainder is -0.2,
                    // then 0.3, giving -1.0; an exact 64.0 becomes 64.5.
                    if (remainder != 0.0 && Math.signum(remainder) != Math.signum(0.5)) {
                        remainder += 0.5;
                    }
                    groundY = groundY + (0.5 - remainder);
                }
                verticalVelocity = 0.0;
            }
            if (slowingBlock) {
                verticalVelocity = Math.max(-0.05, verticalVelocity);
            }
            // gravity and drag
            verticalVelocity = (verticalVelocity - 0.08) * 0.98;
            if (getPlayerData(new Object[0]).isOnGround(new Object[0])
                    && !getPlayerData(new Object[0]).isAirborne(new Object[0])) {
                // Standing on the ground and not airborne replaces the fall with the jump value
                // from PlayerPhysics.
                verticalVelocity = PlayerPhysics.getJumpHeight(new Object[]{resolvePlayer(new Object[0]), speedKey, getPlayerData(new Object[0])});
            }
            if (getPlayerData(new Object[0]).isAirborne(new Object[0])) {
                verticalVelocity = Math.max(0.6, verticalVelocity);
            }
            if (climb) {
                // 0.1176 equals (0.2 - 0.08) * 0.98, the value 0.2 reaches after one gravity step.
                verticalVelocity = Math.max(getPlayerData(new Object[0]).isInAir(new Object[0]) ? 0.2 : 0.11760000000000001, verticalVelocity);
            }
            if (getPlayerData(new Object[0]).isCollidingCeiling(new Object[0])) {
                verticalVelocity += PlayerPhysics.getRiptideFactor(new Object[]{resolvePlayer(new Object[0])}) + 1.2;
            }
            // Tiny downward speeds in [-0.003, 0) snap to zero so that a resting player does not
            // creep downward.
            if (verticalVelocity < 0.0 && verticalVelocity >= -0.003) {
                verticalVelocity = 0.0;
            }
            groundY += verticalVelocity;

            // Snaps the expectation up to a landing height that is a multiple of 1/64 and near the
            // ground, e.g. 64.015625 * 64 = 4097.0, when speed is at most 2.
            if (getPlayerData(new Object[0]).isInAir(new Object[0])
                    && groundY < event.getTo().getY()
                    && getPlayerData(new Object[0]).getSpeed(new Object[0]) <= 2.0
                    && event.getTo().getY() * 64.0 % 1.0 == 0.0
                    && BlockUtil.isNearGround(new Object[]{groundKey, event.getTo(), getPlayerData(new Object[0]).isInAir(new Object[0])})) {
                groundY = event.getTo().getY();
            }

            // drop received velocities once the newest one is older than a second
            while (!velocityHistory.isEmpty()
                    && PlayerPhysics.elapsedSince(new Object[]{CollectionsKt.last(velocityHistory).getSecond()}) > 1000L) {
                velocityHistory.removeFirst();
            }

            // Each queued velocity replaces the simulated one and shifts groundY by the
            // difference: groundY 65.0, speed -0.0784 and a queued 0.47 give 65.5484.
            while (event.getTo().getY() > groundY + 0.001 && !velocityHistory.isEmpty()) {
                final double nextVertical = velocityHistory.removeFirst().getFirst();
                groundY += nextVertical - verticalVelocity;
                verticalVelocity = nextVertical;
            }

            if (event.getTo().getY() > groundY + 0.001
                    && !getPlayerData(new Object[0]).isOnSlime(new Object[]{slimeKey})) {
                // The excess is scaled by five: a To Y of 66.0 against groundY 65.8 scores 1.0.
                final double amount = (event.getTo().getY() - groundY) * 5.0;
                // A low-speed excess waits one move so that the next move's airborne and flight
                // state can cancel it; a faster one is flagged at once and resynced.
                if (getPlayerData(new Object[0]).getSpeed(new Object[0]) <= 0.6) {
                    deferredAmount = amount;
                } else {
                    groundY = event.getTo().getY();
                    verticalVelocity = getPlayerData(new Object[0]).getSpeed(new Object[0]);
                    AbstractCheck.flag(new Object[]{this, amount, false, dispatchKey, 2, null});
                }
            }
        }
        // Cleared on every processed move, so a flight toggle suppresses at most the next deferred
        // report.
        flightToggled = false;
    }

    @Override
    public void onTeleport(Object[] args) {
        PlayerTeleportEvent event = (PlayerTeleportEvent) args[0];
        // Resets the expected height so that the jump in position is not scored.
        groundY = event.getTo().getY();
    }

    @Override
    public void onVelocity(Object[] args) {
        final PlayerVelocityEvent event = (PlayerVelocityEvent) args[0];

        // Stores the larger of the event's and the player's current Y velocity plus a 0.05 margin,
        // stamped with wall-clock milliseconds.
        velocityHistory.add(new Pair<>(Math.max(event.getVelocity().getY(), resolvePlayer(new Object[0]).getVelocity().getY()) + 0.05, System.currentTimeMillis()));
    }

    @Override
    public void onVehicleExit(Object[] args) {
        // Grants one grace move after leaving a vehicle.
        airTicks = 1;
    }

    @Override
    public void onPacket(Object[] args) {
        PacketWrapper packet = (PacketWrapper) args[1];
        long taskKey = (Long) args[0] ^ 0x62d141647245L;

        final ProtocolHandle position = packet.getProtocolHandle();
        // Packets without a protocol handle carry no position and are skipped.
        if (position == null) {
            return;
        }
        final double y = position.y;

        // The Y value is captured here and used later when the task runs on the main thread.
        ScheduledTask velocityTask = new PositionCallback(this, y);
        PlayerPhysics.runOnMainThread(new Object[]{taskKey, velocityTask});
    }

    @Override
    public void onToggleFlight(Object[] args) {
        PlayerToggleFlightEvent event = (PlayerToggleFlightEvent) args[1];
        // Only turning flight on is recorded; turning it off leaves the flag unchanged.
        if (event.isFlying()) {
            flightToggled = true;
        }
    }

    /**
     * Static accessors take the check instance as args[0].
     */
    public static final ArrayDeque getVelocityHistory(Object[] args) {
        return ((VerticalMovementCheck) args[0]).velocityHistory;
    }

    public static final Player playerOf(Object[] args) {
        return ((VerticalMovementCheck) args[0]).resolvePlayer(new Object[0]);
    }

    public static void setCheckSlots(AbstractCheck[] checks) {
        checkSlots = checks;
    }

    public static AbstractCheck[] getCheckSlots() {
        return checkSlots;
    }
}
