/*
 * Keeps speedEstimate as a running horizontal allowance for each move. It adds acceleration from a
 * swimming or land model plus small allowances, compares the result with the move's distance, then
 * applies friction and a floor of 0.1, or 0.2 while flying. Velocities from onVelocity, and
 * velocity packets aimed at this player, are queued with timestamps. onMove expires queued entries
 * older than a second and adds them to the estimate while a move still exceeds it. ticksRemaining
 * suspends prediction while grounded or riding and after leaving a vehicle.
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

public final class SpeedEstimateCheck extends AbstractCheck {

    /**
     * The allowance in blocks, carried between moves after friction and the floor at the end of
     * onMove.
     */
    private double speedEstimate = 0.1;
    /**
     * Allowance and send time in milliseconds, oldest at the head.
     */
    private ArrayDeque<Pair<Double, Long>> velocityHistory = new ArrayDeque<>();
    /**
     * Moves left that only seed the estimate from the observed move.
     */
    private int ticksRemaining = 1;

    public SpeedEstimateCheck(Player player, PlayerData data) {
        super(CheckType.HORIZONTAL_MOVEMENT, player, data);
    }

    @Override
    public void onMove(Object[] args) {
        long key = (Long) args[0];
        PlayerMoveEvent event = (PlayerMoveEvent) args[1];
        long velocityKey = key ^ 0x304cbef337bbL;
        long reportKey = key ^ 0x68eaeb7c69e2L;
        long groundKey = key ^ 0x7ec9e3bc0845L;
        long speedKey = key ^ 0x4074ec6e8766L;
        long effectKey = key ^ 0x2aa5ca2eae27L;

        // Ground resets this to 2 on every move. Prediction therefore starts only on the second
        // airborne move: 2 drops to 1 on the grounded move, then to 0 on the first airborne one.
        if (getData(new Object[0]).isOnGround(new Object[]{groundKey}) || getPlayer(new Object[0]).isInsideVehicle()) ticksRemaining = 2;
        double movementSpeed = Math.hypot(event.getFrom().getX() - event.getTo().getX(), event.getFrom().getZ() - event.getTo().getZ());
        if (ticksRemaining != 0) {
            // No minimum here; the floor at the end of onMove still applies.
            speedEstimate = movementSpeed;
            ticksRemaining--;
        } else {
            double friction = 0.0;
            double effectSpeed = 0.0;

            if (getData(new Object[0]).isSwimming(new Object[0])) {
                effectSpeed = 0.025;
                friction = 0.9;
                int strider = 0;
                for (ItemStack armor : getPlayer(new Object[0]).getInventory().getArmorContents()) {
                    strider = Math.max((armor == null ? 0 : armor.getEnchantmentLevel(Enchantment.DEPTH_STRIDER)), strider);
                }
                // The strider level is capped at 3 and counts fully only while sprinting; level 3
                // without sprinting gives 1.5.
                double striderFactor = Math.min(strider, 3)
                        * (getData(new Object[0]).isSprinting(new Object[0]) ? 1.0 : 0.5);
                if (striderFactor > 0.0) {
                    // Depth strider blends friction and acceleration towards their land values
                    friction += (0.546 - friction) * striderFactor / 3.0;
                    effectSpeed += (getData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) - effectSpeed) * striderFactor / 3.0;
                }
                if (getData(new Object[0]).isInLiquid(new Object[0])) {
                    effectSpeed += 0.02;
                }
                if (getData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.DOLPHINS_GRACE, effectKey}) != null) {
                    friction = 0.96;
                }
            } else {
                Location from = event.getFrom();
                float slipperiness = BlockUtil.getStandingMaterial(new Object[]{from}).getSlipperiness();
                // Sprinting without sneaking uses the block's slipperiness × 0.91, e.g. 0.6 gives
                // 0.546. Otherwise friction is 0.91.
                friction = (getData(new Object[0]).isSprinting(new Object[0]) && !getData(new Object[0]).isSneaking(new Object[0]) ? slipperiness * 0.91 : 0.91);
                // While sprinting, movement speed is scaled by 0.216 over slipperiness cubed;
                // otherwise the base speed is used.
                effectSpeed = (getData(new Object[0]).isSprinting(new Object[0]) ? getData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) * 0.216 / (slipperiness * slipperiness * slipperiness) : PlayerPhysics.getBaseSpeed(new Object[]{getPlayer(new Object[0])}));

                if (getData(new Object[0]).isSprinting(new Object[0]) && !getData(new Object[0]).isInWater(new Object[0])) {
                    effectSpeed += 0.2;
                }
            }

            speedEstimate += effectSpeed;
            // Allow extra room for every nearby entity, up to five
            speedEstimate += 0.05 * Math.min(getPlayer(new Object[0]).getWorld().getNearbyEntities(getPlayer(new Object[0]).getBoundingBox().expand(0.0)).size() - 1, 5);

            // The riptide allowance applies while sneaking.
            if (getData(new Object[0]).isSneaking(new Object[0])) {
                speedEstimate += PlayerPhysics.getRiptideFactor(new Object[]{getPlayer(new Object[0])});
            }
            if (getData(new Object[0]).isFlying(new Object[0])) {
                // While flying, add distance from origin / 8,000,000.
                speedEstimate += Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000D;
            }

            // Drop velocity entries older than one second
            while (!velocityHistory.isEmpty()) {
                long sentAt = CollectionsKt.first(velocityHistory).getSecond();
                long delay = PlayerPhysics.elapsedSince(new Object[]{sentAt});
                if (delay <= 1000L) {
                    break;
                }
                velocityHistory.removeFirst();
            }
            // Use up pending velocity while the movement still exceeds the estimate
            while (movementSpeed > speedEstimate + 0.001 && !velocityHistory.isEmpty()) {
                // Queued allowances add to the estimate here rather than replacing it: 0.3 plus a
                // queued 0.45 gives 0.75.
                speedEstimate += velocityHistory.removeFirst().getFirst();
            }
            // A move still over the estimate is reported unless hasRecentVelocity holds. Severity
            // is the square root of the excess.
            if (movementSpeed > speedEstimate + 0.001 && !getData(new Object[0]).hasRecentVelocity(new Object[]{velocityKey})) {
                AbstractCheck.flag(new Object[]{this, reportKey, Math.sqrt(movementSpeed - speedEstimate), false, 2, null});
            }
            // Friction is applied after the comparison, so it shapes the next move's allowance.
            speedEstimate = speedEstimate * friction;
        }
        // Runs after both the seed and the prediction paths, so the estimate never ends below 0.1,
        // or 0.2 while flying.
        speedEstimate = Math.max(speedEstimate, getData(new Object[0]).isFlying(new Object[0]) ? 0.2 : 0.1);
    }

    @Override
    public void onVelocity(Object[] args) {
        PlayerVelocityEvent event = (PlayerVelocityEvent) args[0];
        // Larger of the new and current horizontal velocity, plus 0.05
        velocityHistory.add(new Pair<>(
                Math.max(
                        Math.hypot(event.getVelocity().getX(), event.getVelocity().getZ()),
                        Math.hypot(getPlayer(new Object[0]).getVelocity().getX(), getPlayer(new Object[0]).getVelocity().getZ())
                ) + 0.05,
                System.currentTimeMillis())
        );
    }

    @Override
    public void onVehicleExit(Object[] args) {
        // Leaving a vehicle skips one move.
        ticksRemaining = 1;
    }

    @Override
    public void onPacket(Object[] args) {
        PacketWrapper packet = (PacketWrapper) args[0];
        long taskKey = (Long) args[1] ^ 0x62d141647245L;
        ProtocolHandle packetPosition = packet.getProtocolHandle();
        // A null handle means the packet targets another entity, and nothing is queued.
        if (packetPosition != null) {
            PlayerPhysics.runOnMainThread(new Object[]{new DelayedTask(this, packetPosition), taskKey});
        }
    }

    /**
     * Static accessors for tasks holding only the check; args[0] must be a SpeedEstimateCheck.
     */
    public static final ArrayDeque velocityHistoryOf(Object[] args) {
        return ((SpeedEstimateCheck) args[0]).velocityHistory;
    }

    public static final Player playerOf(Object[] args) {
        return ((SpeedEstimateCheck) args[0]).getPlayer(new Object[0]);
    }
}
