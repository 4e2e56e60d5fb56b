/*
 * Predicts how far a player may move horizontally on each move event and flags moves beyond that
 * distance. onMove keeps expectedSpeed as a running allowance across moves. It adds an
 * acceleration from a water or land model and a few extra allowances, compares the move against
 * it, then scales it by friction. onVelocity, and packet velocities sent through onPacket, append
 * timestamped allowances to velocityHistory; onMove expires these after a second and uses them up
 * when a move is too fast. ticksRemaining suspends prediction for a move or two and re-seeds the
 * allowance from the observed move.
 */
package com.gmail.olexorus.themis;

import com.comphenix.protocol.events.PacketEvent;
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

public final class ExpectedSpeedCheck extends AbstractCheck {
   /**
    * Allowed horizontal distance in blocks for the coming move. It grows by acceleration before
    * the comparison and shrinks by friction after it, so each move's result feeds the next.
    */
   private double expectedSpeed;
   /**
    * Pairs of allowed speed and millisecond timestamp. They are appended in arrival order, so the
    * head is always the oldest, and onMove reads and removes from the head.
    */
   private ArrayDeque velocityHistory;
   /**
    * Moves left to skip before predicting. Starting at 1 makes the first move after creation a
    * seed, not a check.
    */
   private int ticksRemaining;
   public static boolean bypassed;

   public ExpectedSpeedCheck(Player player, PlayerData data) {
      super(CheckType.HORIZONTAL_MOVEMENT, player, data);
      this.velocityHistory = new ArrayDeque();
      this.ticksRemaining = 1;
   }

   @Override
   public void onMove(Object[] args) {
      PlayerMoveEvent event = (PlayerMoveEvent) args[0];
      long key = (Long) args[1];
      long exemptKey = key ^ 0x7eeda60832e4L;
      long flagKey = key ^ 0x4e90c0685bccL;
      long speedKey = key ^ 0xc4df69e463cL;
      long effectKey = key ^ 0x4505881a1133L;
      long resyncKey = key ^ 0x62e507c335d4L;

      // Exempt or riding: skip this move and the next. Once released, the allowance is rebuilt
      // from real movement and not from a stale prediction.
      if (this.getData(new Object[0]).isExempt(new Object[]{resyncKey})
            || this.getBukkitPlayer(new Object[0]).isInsideVehicle()) {
         this.ticksRemaining = 2;
      }

      // Only the horizontal distance counts; dx 0.3 and dz 0.4 give 0.5.
      double deltaXZ = Math.hypot(event.getFrom().getX() - event.getTo().getX(),
            event.getFrom().getZ() - event.getTo().getZ());
      if (this.ticksRemaining == 0) {
         double friction;
         double acceleration;
         if (this.getData(new Object[0]).isInWater(new Object[0])) {
            acceleration = 0.025;
            friction = 0.9;

            // The highest depth strider level on any armor piece; empty slots count as 0.
            int depthStrider = 0;
            ItemStack[] armorContents = this.getBukkitPlayer(new Object[0]).getInventory().getArmorContents();
            for (ItemStack stack : armorContents) {
               int level = stack != null ? stack.getEnchantmentLevel(Enchantment.DEPTH_STRIDER) : 0;
               depthStrider = Math.max(level, depthStrider);
            }

            // The level is capped at 3. Level 2 in the air gives 2 × 0.5 = 1.0, so friction moves
            // a third of the way toward 0.546: 0.9 + (0.546 − 0.9) / 3 = 0.782.
            double strider = (double) Math.min(depthStrider, 3);
            // Depth strider only counts fully while on ground
            strider *= this.getData(new Object[0]).isOnGround(new Object[0]) ? 1.0D : 0.5D;
            if (strider > 0.0D) {
               friction += (0.546D - friction) * strider / 3.0F;
               acceleration += (this.getData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) - acceleration) * strider / 3.0F;
            }

            if (this.getData(new Object[0]).isSwimming(new Object[0])) {
               acceleration += 0.02D;
            }

            // Dolphin's grace comes after the strider blend, so it replaces that friction
            // outright.
            if (this.getData(new Object[0]).getPotionEffect(new Object[]{PotionEffectType.DOLPHINS_GRACE, effectKey}) != null) {
               friction = 0.96D;
            }
         } else {
            Location from = event.getFrom();
            float slipperiness = BlockUtil.getStandingMaterial(new Object[]{from}).getSlipperiness();
            if (this.getData(new Object[0]).isOnGround(new Object[0]) && !this.getData(new Object[0]).isJumping(new Object[0])) {
               friction = slipperiness * 0.91D;
            } else {
               friction = 0.91D;
            }

            if (this.getData(new Object[0]).isOnGround(new Object[0])) {
               // On ground, movement speed is scaled by 0.216 over slipperiness cubed. At
               // slipperiness 0.6 that is 0.216 / 0.216 = 1, and slipperier blocks give less.
               acceleration = this.getData(new Object[0]).getMovementSpeed(new Object[]{speedKey})
                     * 0.216D / (slipperiness * slipperiness * slipperiness);
            } else {
               acceleration = PlayerPhysics.getBaseSpeed(new Object[]{this.getBukkitPlayer(new Object[0])});
            }

            // Server sees ground while the client reports it has left it
            if (this.getData(new Object[0]).isOnGround(new Object[0]) && !this.getBukkitPlayer(new Object[0]).isOnGround()) {
               acceleration += 0.2D;
            }
         }

         this.expectedSpeed += acceleration;
         // Allowance for being pushed by nearby entities
         this.expectedSpeed += 0.05D * (double) Math.min(this.getBukkitPlayer(new Object[0]).getWorld()
               .getNearbyEntities(this.getBukkitPlayer(new Object[0]).getBoundingBox()).size() - 1, 5);
         if (this.getData(new Object[0]).isJumping(new Object[0])) {
            this.expectedSpeed += PlayerPhysics.getRiptideFactor(new Object[]{this.getBukkitPlayer(new Object[0])});
         }

         // Far from the origin the allowance grows by distance / 8,000,000; at 800,000 blocks out
         // that is 0.1.
         if (this.getData(new Object[0]).isAtLargeCoordinates(new Object[0])) {
            this.expectedSpeed += Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
         }

         // Drop velocity samples older than a second
         while (!this.velocityHistory.isEmpty()) {
            Object time = ((Pair) CollectionsKt.first(this.velocityHistory)).getSecond();
            long elapsed = PlayerPhysics.elapsedSince(new Object[]{((Number) time).longValue()});
            if (elapsed <= 1000L) {
               break;
            }

            this.velocityHistory.removeFirst();
         }

         // Use pending velocity until the movement fits
         while (deltaXZ > this.expectedSpeed + 0.001D && !this.velocityHistory.isEmpty()) {
            this.expectedSpeed = ((Number) ((Pair) this.velocityHistory.removeFirst()).getFirst()).doubleValue();
         }

         if (deltaXZ > this.expectedSpeed + 0.001D && !this.getData(new Object[0]).isExempt(new Object[]{exemptKey})) {
            // Severity is the square root of the excess. A move of 0.54 against an allowance of
            // 0.5 gives sqrt(0.04) = 0.2.
            double excess = Math.sqrt(deltaXZ - this.expectedSpeed);
            AbstractCheck.flag(new Object[]{this, flagKey, excess, false, 2, null});
         }

         // Friction is applied after the comparison, so its decay shows up only in the next move's
         // allowance.
         this.expectedSpeed *= friction;
      } else {
         // The seed is at least 0.1, so a player standing still is not held to an allowance of
         // zero.
         this.expectedSpeed = Math.max(deltaXZ, 0.1D);
         --this.ticksRemaining;
      }
   }

   @Override
   public void onVelocity(Object[] args) {
      PlayerVelocityEvent event = (PlayerVelocityEvent) args[0];
      double velX = event.getVelocity().getX();
      double velZ = event.getVelocity().getZ();
      double horizontalSpeed = Math.hypot(velX, velZ);
      // The timestamp drives the one-second expiry in onMove.
      this.velocityHistory.add(new Pair(horizontalSpeed + 0.05, System.currentTimeMillis()));
   }

   @Override
   public void onVehicleExit(Object[] args) {
      // Leaving a vehicle skips one move, so the exit motion re-seeds the allowance.
      this.ticksRemaining = 1;
   }

   @Override
   public void onPacket(Object[] args) {
      long key = (Long) args[0];
      PacketWrapper packet = (PacketWrapper) args[1];
      long taskKey = key ^ 0x4b385df73306L;
      // The packet's velocity is wrapped with this check in a DelayedTask and passed to
      // PlayerPhysics.runOnMainThread.
      PlayerPhysics.runOnMainThread(new Object[]{new DelayedTask(this, packet.getProtocolHandle()), taskKey});
   }

   /**
    * Static accessor for tasks that hold only the check. args[0] must be an ExpectedSpeedCheck.
    */
   public static final ArrayDeque getVelocityHistory(Object[] args) {
      return ((ExpectedSpeedCheck) args[0]).velocityHistory;
   }

   public static final Player playerOf(Object[] args) {
      return ((ExpectedSpeedCheck) args[0]).getBukkitPlayer(new Object[0]);
   }
}
