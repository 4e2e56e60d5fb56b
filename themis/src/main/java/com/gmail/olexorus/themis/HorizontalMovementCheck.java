/*
 * Checks each player move against a predicted limit on horizontal distance and flags moves that go
 * past it. The field horizontalSpeed carries that limit from one move to the next. onMove adds
 * speed based on the surroundings, compares the limit with the actual distance, then multiplies it
 * by friction and applies a floor for the next move. onVelocity queues knockback with timestamps,
 * and onMove spends it when a move would otherwise go past the limit. While ticksRemaining is
 * above zero, onMove takes the actual distance as the limit instead of checking it; onPacket hands
 * packets to a DelayedTask on the main thread.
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

public final class HorizontalMovementCheck extends AbstractCheck {

  /**
   * Allowed horizontal distance for the next move; after every move it is at least 0.1, or 0.2
   * when sprinting.
   */
  private double horizontalSpeed = 0.1;
  /**
   * Queue of (horizontal knockback size, time in milliseconds) pairs in arrival order, added by
   * onVelocity and spent or expired in onMove.
   */
  private ArrayDeque<Pair<Double, Long>> velocityHistory = new ArrayDeque<>();
  /**
   * Number of coming moves that only reset the limit; starting at 1 means the first move is never
   * checked.
   */
  private int ticksRemaining = 1;

  public HorizontalMovementCheck(Player player, PlayerData data) {
    super(CheckType.HORIZONTAL_MOVEMENT, player, data);
  }

  @Override
  public void onMove(Object[] args) {
    PlayerMoveEvent e = (PlayerMoveEvent) args[0];
    long key = (Long) args[1];
    long lagKey = key ^ 0x245fd57a8f0dL;
    long recentFlagKey = key ^ 0x3e014236bf87L;
    long effectKey = key ^ 0x6073b6c39f44L;
    long speedKey = key ^ 0x7663876d4764L;
    long sendKey = key ^ 0x52b44d7baf7L;

    if (getData(new Object[0]).isExempt(new Object[]{recentFlagKey}) || getBukkitPlayer(new Object[0]).isInsideVehicle()) {
      // Setting 2 on every move while the condition holds keeps skipping, and leaves one more
      // skipped move after it ends.
      ticksRemaining = 2;
    }
    double deltaXZ = Math.hypot(e.getFrom().getX() - e.getTo().getX(), e.getFrom().getZ() - e.getTo().getZ());

    if (ticksRemaining != 0) {
      // Skip checking while the vehicle state settles and use the actual movement as the baseline
      horizontalSpeed = deltaXZ;
      --ticksRemaining;
    } else {
      double effectSpeed = 0.0;
      double friction = 0.0;
      if (getData(new Object[0]).isInWater(new Object[0])) {
        effectSpeed = 0.025;
        friction = 0.9;

        int striderLevel = 0;
        for (ItemStack armor : getBukkitPlayer(new Object[0]).getInventory().getArmorContents()) {
          int striderLevelItem = 0;
          if (armor != null) {
            striderLevelItem = armor.getEnchantmentLevel(Enchantment.DEPTH_STRIDER);
          }
          striderLevel = Math.max(striderLevelItem, striderLevel);
        }

        // Level is capped at 3 and halved off the ground. For example, level 3 in the air gives 1.5,
        // which moves friction halfway from 0.9 towards 0.546, to 0.723.
        double striderFactor = Math.min(striderLevel, 3) * (getData(new Object[0]).isOnGround(new Object[0]) ? 1.0 : 0.5);
        if (striderFactor > 0.0) {
          // The amounts move linearly towards the strider targets, and a factor of 3 reaches them
          // fully.
          friction += (0.546 - friction) * striderFactor / 3.0F;
          effectSpeed += (getData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) - effectSpeed) * striderFactor / 3.0F;
        }
        if (getData(new Object[0]).isInLiquid(new Object[0])) {
          // This adds to the water speed and comes before Dolphin's Grace, which changes only
          // friction.
          effectSpeed += 0.02;
        }
        if (getData(new Object[0]).getPotionEffect(new Object[]{effectKey, PotionEffectType.DOLPHINS_GRACE}) != null) {
          // This replaces any friction set by Depth Strider.
          friction = 0.96;
        }
      } else {
        Location from = e.getFrom();
        float slipperiness = BlockUtil.getStandingMaterial(new Object[]{from}).getSlipperiness();

        if (getData(new Object[0]).isOnGround(new Object[0]) && !getData(new Object[0]).isGliding(new Object[0])) {
          // For example, a slipperiness of 0.6 gives a friction of 0.546.
          friction = slipperiness * 0.91;
        } else {
          friction = 0.91;
        }

        if (getData(new Object[0]).isOnGround(new Object[0])) {
          // A slipperiness of 0.6 cubes to 0.216, so the factor is exactly 1, and more slippery
          // blocks lower the added speed.
          effectSpeed = getData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) * 0.216 / (slipperiness * slipperiness * slipperiness);
        } else {
          effectSpeed = PlayerPhysics.getBaseSpeed(new Object[]{getBukkitPlayer(new Object[0])});
        }

        if (getData(new Object[0]).isOnGround(new Object[0]) && !getData(new Object[0]).isSneaking(new Object[0])) {
          effectSpeed += 0.2;
        }
      }

      horizontalSpeed += effectSpeed;
      // Extra allowance for entities pushing the player, capped at five
      horizontalSpeed += 0.05 * Math.min(getBukkitPlayer(new Object[0]).getWorld().getNearbyEntities(getBukkitPlayer(new Object[0]).getBoundingBox().expand(0.0)).size() - 1, 5);

      if (getData(new Object[0]).isGliding(new Object[0])) {
        horizontalSpeed += PlayerPhysics.getRiptideFactor(new Object[]{getBukkitPlayer(new Object[0])});
      }
      if (getData(new Object[0]).isSprinting(new Object[0])) {
        // The amount grows with distance from the world origin, so at x=80000, z=0 it adds 0.01.
        horizontalSpeed += Math.hypot(e.getFrom().getX(), e.getFrom().getZ()) / 8000000;
      }

      // Drop velocity entries older than one second
      while (!velocityHistory.isEmpty()) {
        Object timestamp = CollectionsKt.first(velocityHistory).getSecond();
        // Entries are added in time order, so stopping at the first recent one leaves only entries
        // newer than one second.
        if (PlayerPhysics.elapsedSince(new Object[]{timestamp}) <= 1000L) {
          break;
        }
        velocityHistory.removeFirst();
      }

      // Use pending velocity until it covers the movement
      while (deltaXZ > horizontalSpeed + 1.0E-3 && !velocityHistory.isEmpty()) {
        horizontalSpeed += velocityHistory.removeFirst().getFirst();
      }

      if (deltaXZ > horizontalSpeed + 1.0E-3 && !getData(new Object[0]).hasRecentVelocity(new Object[]{lagKey})) {
        // For example, a move of 0.5 against a limit of 0.41 reports sqrt(0.09) = 0.3.
        double excess = Math.sqrt(deltaXZ - horizontalSpeed);
        AbstractCheck.flag(new Object[]{sendKey, this, excess, false, 2, null});
      }

      // The limit decays by friction so that speed gained once does not last, for example ×0.9 in
      // plain water.
      horizontalSpeed = horizontalSpeed * friction;
    }

    // This runs after both branches, so a limit taken from a skipped move is also raised to the
    // floor.
    applySpeedFloor(e);
  }

  private void applySpeedFloor(PlayerMoveEvent e) {
    horizontalSpeed = Math.max(horizontalSpeed, getData(new Object[0]).isSprinting(new Object[0]) ? 0.2 : 0.1);
  }

  @Override
  public void onVelocity(Object[] args) {
    PlayerVelocityEvent e = (PlayerVelocityEvent) args[0];
    // The larger of the event's velocity and the player's current velocity is stored, plus 0.05;
    // an event velocity of (0.3, 0.4) gives 0.55.
    velocityHistory.add(new Pair<>(Math.max(
      Math.hypot(e.getVelocity().getX(), e.getVelocity().getZ()),
      Math.hypot(getBukkitPlayer(new Object[0]).getVelocity().getX(), getBukkitPlayer(new Object[0]).getVelocity().getZ())
    ) + 0.05, System.currentTimeMillis()));
  }

  @Override
  public void onVehicleExit(Object[] args) {
    // Exiting a vehicle skips only the next move.
    ticksRemaining = 1;
  }

  @Override
  public void onPacket(Object[] args) {
    PacketWrapper packet = (PacketWrapper) args[0];
    long taskKey = (Long) args[1] ^ 0x52050125dcbaL;

    ProtocolHandle payload = packet.getProtocolHandle();
    // Packets without a protocol handle are ignored.
    if (payload == null) {
      return;
    }

    PlayerPhysics.runOnMainThread(new Object[]{new DelayedTask(this, payload), taskKey});
  }

  public static final ArrayDeque getVelocityHistoryOf(Object[] args) {
    // Returns the live queue of the check passed as args[0], so changes to it affect onMove.
    return ((HorizontalMovementCheck) args[0]).velocityHistory;
  }

  public static final Player getPlayerOf(Object[] args) {
    return ((HorizontalMovementCheck) args[0]).getBukkitPlayer(new Object[0]);
  }
}
