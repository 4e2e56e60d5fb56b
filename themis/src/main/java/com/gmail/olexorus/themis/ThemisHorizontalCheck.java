/*
 * Flags horizontal moves that go beyond a per-player speed allowance. Each checked move adds
 * terrain, water, enchantment, effect and crowd terms to the allowance, then decays it by
 * friction. onVelocity and onBoost queue timestamped velocity credits, and onMove spends them when
 * a move overshoots; credits older than one second are dropped. While ticksRemaining is nonzero,
 * onMove reseeds the allowance from the observed distance instead of checking. Exemption, riding
 * and onVehicleExit arm that counter, and onPacket defers work to DelayedTask.
 */
package com.gmail.olexorus.themis;

import com.gmail.olexorus.themis.api.CheckType;

import java.util.ArrayDeque;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public final class ThemisHorizontalCheck extends AbstractCheck {
    /**
     * Allowed XZ distance for the next move. Every exit from onMove floors it at 0.1, or at 0.2
     * when flying.
     */
    private double speedThreshold;
    /**
     * Velocity credits in arrival order, as a horizontal magnitude and a millisecond timestamp;
     * add appends, so the head is the oldest.
     */
    private ArrayDeque<Pair<Double, Long>> velocityHistory = new ArrayDeque<>();
    /**
     * Count of upcoming moves that reseed the threshold rather than being checked.
     */
    private int ticksRemaining;

    @Override
    public void onMove(Object[] args) {
        PlayerMoveEvent event = (PlayerMoveEvent) args[0];
        long key = (long) args[1];
        long keyA = key ^ 0x64A382178CC1L;
        long keyB = key ^ 0x7F4AD38A42C7L;
        long keyC = key ^ 0x61C19729FB4DL;
        long keyD = key ^ 0x316C13F6C2CBL;
        long keyE = key ^ 0x6E4710612791L;
        long keyF = key ^ 0x7D2E8FAEE1FCL;

        // With no registry, the move is skipped, two grace moves are armed and only the floor is
        // applied.
        if (CheckRegistry.getChecks() == null) {
            ticksRemaining = 2;
            speedThreshold = Math.max(speedThreshold,
                getData(new Object[0]).isFlying(new Object[0]) ? 0.2 : 0.1);
            return;
        }

        // Exemption or a vehicle re-arms two grace moves, so this move is absorbed rather than
        // checked.
        if (getData(new Object[0]).isExempt(new Object[]{keyD}) ||
            getPlayer(new Object[0]).isInsideVehicle()) {
            ticksRemaining = 2;
        }

        // Ignores vertical motion; e.g. a move from (0,0) to (0.3,0.4) gives 0.5.
        double deltaXZ = Math.hypot(event.getFrom().getX() - event.getTo().getX(),
            event.getFrom().getZ() - event.getTo().getZ());
        // During grace the threshold copies the real distance, so the first checked move builds on
        // what was last observed.
        if (ticksRemaining != 0) {
            speedThreshold = deltaXZ;
            ticksRemaining--;
        } else {
            double friction;
            double effectSpeed;
            if (getData(new Object[0]).isInWater(new Object[0])) {
                effectSpeed = 0.025;
                friction = 0.9;
                int strider = 0;
                for (ItemStack armor : getPlayer(new Object[0]).getInventory().getArmorContents()) {
                    // Keeps the highest Depth Strider level across the armour pieces; empty slots
                    // count as 0.
                    strider = Math.max((armor == null) ?
                        0 : armor.getEnchantmentLevel(Enchantment.DEPTH_STRIDER), strider);
                }

                // Capped at 3 and halved off the ground; e.g. level 3 off the ground gives 1.5, so
                // friction = 0.9 + (0.546 - 0.9) * 1.5 / 3 = 0.723.
                double striderFactor = Math.min(strider, 3) *
                    (getData(new Object[0]).isOnGround(new Object[0]) ? 1.0 : 0.5);
                if (striderFactor > 0.0) {
                    friction += (0.546 - friction) * striderFactor / 3F;
                    effectSpeed += (getData(new Object[0]).getMovementSpeed(new Object[]{keyE}) - effectSpeed) *
                        striderFactor / 3F;
                }
                if (getData(new Object[0]).isSwimming(new Object[0])) {
                    effectSpeed += 0.02;
                }
                // Dolphin's Grace replaces the friction outright, after the Depth Strider blend.
                if (getData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.DOLPHINS_GRACE, keyB}) != null) {
                    friction = 0.96;
                }
            } else {
                float slipperiness;
                if (getData(new Object[0]).isOnGround(new Object[0])) {
                    Location loc = event.getFrom();
                    boolean flying = getData(new Object[0]).isFlying(new Object[0]);
                    double playerWidth = getPlayer(new Object[0]).getBoundingBox().getWidthX();
                    slipperiness = BlockUtil.getStandingMaterial(new Object[]{loc,
                        flying,
                        playerWidth,
                        0.0,
                        4,
                        keyF,
                        null}).getSlipperiness();
                } else {
                    slipperiness = 1f;
                }
                // E.g. a slipperiness of 0.6 gives a friction of 0.546; in the air it is 0.91.
                friction = slipperiness * 0.91;

                if (getData(new Object[0]).isOnGround(new Object[0])) {
                    // With a slipperiness of 0.6 the factor is 0.216 / 0.216 = 1; slipperier
                    // blocks shrink the added speed.
                    effectSpeed = getData(new Object[0]).getMovementSpeed(new Object[]{keyE}) *
                        0.216 / (slipperiness * slipperiness * slipperiness);
                } else {
                    effectSpeed = PlayerPhysics.getBaseSpeed(new Object[]{getPlayer(new Object[0])});
                }
                if (getData(new Object[0]).isOnGround(new Object[0]) &&
                    !getData(new Object[0]).isGliding(new Object[0])) {
                    effectSpeed += 0.2;
                }
            }

            // Adds to the carry-over from the last move, which was already scaled by friction.
            speedThreshold += effectSpeed;

            int players = getPlayer(new Object[0]).getWorld()
                .getNearbyEntities(getPlayer(new Object[0]).getBoundingBox().expand(0.0)).size();
            // E.g. 3 entities add 0.1; 6 or more add the cap of 0.25.
            speedThreshold += 0.05 * Math.min(players - 1, 5);

            if (getData(new Object[0]).isInLiquid(new Object[0])) {
                speedThreshold += PlayerPhysics.getRiptideFactor(new Object[]{getPlayer(new Object[0])});
            }
            // Allowance grows with the distance from the world origin
            if (getData(new Object[0]).isFlying(new Object[0])) {
                // E.g. 800000 blocks out on the XZ plane adds 0.1.
                speedThreshold += Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
            }

            // Drop velocity entries older than one second
            while (!velocityHistory.isEmpty()) {
                Object sentAt = CollectionsKt.first(velocityHistory).getSecond();
                // The head is the oldest, so the loop stops at the first credit that is still
                // fresh.
                if (PlayerPhysics.elapsedSince(new Object[]{sentAt}) <= 1000L) {
                    break;
                }
                velocityHistory.removeFirst();
            }

            // Spend queued velocity until the move fits the threshold
            while (deltaXZ > speedThreshold + 0.001 && !velocityHistory.isEmpty()) {
                // Each credit is removed when spent, so it covers only one overshooting move;
                // 0.001 is the tolerance.
                speedThreshold += velocityHistory.removeFirst().getFirst();
            }

            if (deltaXZ > speedThreshold + 0.001 &&
                !getData(new Object[0]).hasRecentVelocity(new Object[]{keyC})) {
                // The square root softens the flag weight; e.g. an overshoot of 0.25 gives 0.5.
                double excess = Math.sqrt(deltaXZ - speedThreshold);
                AbstractCheck.flag(new Object[]{this, excess, false, keyA, 2, null});
            }

            // Decay comes after the check, so the next move inherits a reduced allowance.
            speedThreshold *= friction;
        }

        speedThreshold = Math.max(speedThreshold,
            getData(new Object[0]).isFlying(new Object[0]) ? 0.2 : 0.1);
    }

    @Override
    public void onVelocity(Object[] args) {
        PlayerVelocityEvent event = (PlayerVelocityEvent) args[0];

        // Credits the larger of the event's and the player's current horizontal speed, plus a 0.05
        // margin.
        velocityHistory.add(new Pair<>(Math.max(Math.hypot(event.getVelocity().getX(), event.getVelocity().getZ()),
            Math.hypot(getPlayer(new Object[0]).getVelocity().getX(), getPlayer(new Object[0]).getVelocity().getZ())) + 0.05,
            System.currentTimeMillis()));
    }

    @Override
    public void onBoost(Object[] args) {
        // Each boost queues a fixed credit of 2.5.
        velocityHistory.add(new Pair<>(2.5, System.currentTimeMillis()));
    }

    @Override
    public void onVehicleExit(Object[] args) {
        // Leaving a vehicle grants one grace move.
        ticksRemaining = 1;
    }

    @Override
    public void onPacket(Object[] args) {
        long key = (long) args[0];
        PacketWrapper packet = (PacketWrapper) args[1];
        long keyA = key ^ 0x54EB132DCA2EL;

        if (CheckRegistry.getChecks() == null) {
            return;
        }

        ProtocolHandle protocolHandle;
        if ((protocolHandle = packet.getProtocolHandle()) == null) {
            return;
        }

        // DelayedTask receives this check and the protocol handle, not the packet wrapper.
        PlayerPhysics.runOnMainThread(new Object[]{keyA, new DelayedTask(this, protocolHandle)});
    }

    /**
     * Returns the live deque, so callers share its state with onMove.
     */
    public static final ArrayDeque getVelocityHistory(Object[] args) {
        return ((ThemisHorizontalCheck) args[0]).velocityHistory;
    }

    public static final Player playerOf(Object[] args) {
        return ((ThemisHorizontalCheck) args[0]).getPlayer(new Object[0]);
    }

    /**
     * One grace move at the start means the first move only seeds the threshold.
     */
    public ThemisHorizontalCheck(Player player, PlayerData data) {
        super(CheckType.HORIZONTAL_MOVEMENT, player, data);
        this.speedThreshold = 0.1;
        this.ticksRemaining = 1;
    }

    private static String token;
    static {
        // Sets the default only when no token is present.
        if (getToken() == null) { setToken("yBVsn"); }
    }

    public static void setToken(String token) {
        ThemisHorizontalCheck.token = token;
    }

    public static String getToken() {
        return ThemisHorizontalCheck.token;
    }
}
