/*
 * Runs a horizontal allowance, predictedSpeed, that is raised by acceleration, compared with each
 * move's distance and then reduced by friction. velocityQueue supplies timed allowances from
 * onVelocity and from velocity packets. onMove takes three ints besides the event. It assembles
 * them into a key, and the sign of each one also picks branches throughout, so one move can take
 * different paths depending on them. The static VerticalMovementCheck.verbose is read at the start
 * to force a skip and rewritten at the end from AbstractCheck.toggleState, so it is state shared
 * with other checks.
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

public final class PredictedSpeedCheck extends com.gmail.olexorus.themis.AbstractCheck {

  /**
   * Allowed horizontal distance for the coming move. It carries over between moves after friction.
   */
  private double predictedSpeed;

  /**
   * Holds pairs of allowed horizontal speed and a millisecond timestamp. onVelocity
   * appends them, so the oldest entry is always first.
   */
  private java.util.ArrayDeque velocityQueue = new java.util.ArrayDeque();

  /**
   * Moves left that only re-seed predictedSpeed. The starting value 1 makes the first move a seed.
   */
  private int pendingTicks = 1;

  public PredictedSpeedCheck(final org.bukkit.entity.Player player, final com.gmail.olexorus.themis.PlayerData playerData) {
    super(com.gmail.olexorus.themis.api.CheckType.HORIZONTAL_MOVEMENT, player, playerData);
  }

  public static boolean silentMode = false;

  @Override
  public void onMove(Object[] args) {
    int keyHigh = (Integer) args[0];
    PlayerMoveEvent event = (PlayerMoveEvent) args[1];
    int keyMid = (Integer) args[2];
    int keyLow = (Integer) args[3];
    // keyHigh's low 16 bits fill bits 48–63, all of keyMid fills bits 16–47, and keyLow's low 16
    // bits fill bits 0–15. For example, 1, 2 and 3 give 0x0001000000020003.
    long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long exemptKey = key ^ 0x5b00a434f5d1L;
    long ignoreKey = key ^ 0x40aeef1ccf74L;
    long speedKey = key ^ 0x5e694f7e33a3L;
    long effectKey = key ^ 0x3c9b25e34b3cL;
    long flagKey = key ^ 0x73770fd63ebdL;
    int verboseFlag = VerticalMovementCheck.verbose ? 1 : 0;

    // A set verbose flag or an exemption forces two re-seeded moves. Otherwise a keyMid of zero or
    // less clears pendingTicks, so prediction runs at once and the vehicle test is never reached.
    if (verboseFlag != 0 || this.getPlayerData(new Object[0]).isExempt(new Object[]{exemptKey})) {
      this.pendingTicks = 2;
    } else if (keyMid <= 0) {
      this.pendingTicks = 0;
    } else if (this.getCheckedPlayer(new Object[0]).isInsideVehicle()) {
      this.pendingTicks = 2;
    }

    double distance = Math.hypot(event.getFrom().getX() - event.getTo().getX(),
        event.getFrom().getZ() - event.getTo().getZ());
    int toggle;
    // With verbose set, nothing is predicted or re-seeded, and toggle simply takes
    // AbstractCheck.toggleState.
    if (verboseFlag != 0) {
      toggle = AbstractCheck.toggleState;
    } else if (this.pendingTicks != 0) {
      // Seed from the observed move, at least 0.1.
      this.predictedSpeed = Math.max(distance, 0.1D);
      --this.pendingTicks;
      toggle = AbstractCheck.toggleState;
    } else {
      double friction = 0.0D;
      double acceleration = 0.0D;
      int state;
      // The labels let paths jump ahead. Breaking airborneCheck skips the additions and the
      // crowding allowance but still loads wasAirborne into state; breaking scan keeps the state
      // already computed.
      scan: {
        PlayerData data;
        airborneCheck: {
          accumulate: {
            // When keyMid is zero or less, this branch is taken even out of liquid. Acceleration
            // and friction then start from 0, not from 0.025 and 0.9.
            if (keyMid <= 0 || this.getPlayerData(new Object[0]).isInLiquid(new Object[0])) {
              // Liquid movement, adjusted by depth strider and dolphin's grace
              if (keyMid > 0) {
                acceleration = 0.025D;
                friction = 0.9D;
              }
              // Only the boots count toward depth strider here, capped at 3 and halved off ground.
              ItemStack boots = this.getCheckedPlayer(new Object[0]).getInventory().getBoots();
              int depthStrider = boots != null ? boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER) : 0;
              double striderFactor = Math.min(depthStrider, 3)
                  * (this.getPlayerData(new Object[0]).isOnGround(new Object[0]) ? 1.0D : 0.5D);
              if (striderFactor > 0.0D) {
                friction += (0.546D - friction) * striderFactor / 3.0F;
                acceleration += (this.getPlayerData(new Object[0]).getMovementSpeed(new Object[]{speedKey}) - acceleration)
                    * striderFactor / 3.0F;
              }
              data = this.getPlayerData(new Object[0]);
              if (keyMid >= 0) {
                if (data.isSwimming(new Object[0])) {
                  acceleration += 0.02D;
                }
                data = this.getPlayerData(new Object[0]);
              }
              // A negative keyHigh skips dolphin's grace and every addition, leaving
              // predictedSpeed unchanged before the comparison.
              if (keyHigh < 0) {
                break airborneCheck;
              }
              if (data.getPotionEffect(new Object[]{PotionEffectType.DOLPHINS_GRACE, effectKey}) != null) {
                friction = 0.96D;
              }
            } else {
              org.bukkit.Location from = event.getFrom();
              float slipperiness = BlockUtil.getStandingMaterial(new Object[]{from}).getSlipperiness();
              boolean grounded = this.getPlayerData(new Object[0]).isOnGround(new Object[0]);
              // With keyHigh zero or more, airborne gives 0.91. If grounded, wasAirborne decides:
              // a fresh landing keeps 0.91, while staying down gives slipperiness × 0.91, e.g. 0.6
              // × 0.91 = 0.546. With negative keyHigh, grounded gives 0.91 and airborne gives the
              // slipperiness value.
              if (keyHigh >= 0 && !grounded) {
                friction = 0.91D;
              } else {
                if (keyHigh >= 0) {
                  grounded = this.getPlayerData(new Object[0]).wasAirborne(new Object[0]);
                }
                friction = grounded ? 0.91D : slipperiness * 0.91D;
              }
              if (keyHigh >= 0 && this.getPlayerData(new Object[0]).isOnGround(new Object[0])) {
                acceleration = this.getPlayerData(new Object[0]).getMovementSpeed(new Object[]{speedKey})
                    * 0.216D / (slipperiness * slipperiness * slipperiness);
              } else {
                acceleration = PlayerPhysics.getBaseSpeed(new Object[]{this.getCheckedPlayer(new Object[0])});
              }
              // The server reports ground but the client does not: allow 0.2 more.
              if (this.getPlayerData(new Object[0]).isOnGround(new Object[0])) {
                state = this.getCheckedPlayer(new Object[0]).isOnGround() ? 1 : 0;
                if (keyMid <= 0) {
                  break scan;
                }
                if (state == 0) {
                  acceleration += 0.2D;
                }
              }
            }
          }
          this.predictedSpeed += acceleration;
          this.predictedSpeed += 0.05D * Math.min(this.getCheckedPlayer(new Object[0]).getWorld()
              .getNearbyEntities(this.getCheckedPlayer(new Object[0]).getBoundingBox()).size() - 1, 5);
          data = this.getPlayerData(new Object[0]);
        }
        // wasAirborne decides below whether the riptide allowance applies.
        state = data.wasAirborne(new Object[0]) ? 1 : 0;
      }

      // For keyHigh zero or more, riptide is added when wasAirborne was set, and state is reused
      // for the large-coordinate test. Otherwise the earlier state value decides that test
      // directly.
      if (keyHigh >= 0) {
        if (state != 0) {
          this.predictedSpeed += PlayerPhysics.getRiptideFactor(new Object[]{this.getCheckedPlayer(new Object[0])});
        }
        state = this.getPlayerData(new Object[0]).isAtLargeCoordinates(new Object[0]) ? 1 : 0;
      }
      if (state != 0) {
        // Adds distance from origin / 8,000,000; at 800,000 blocks that is 0.1.
        this.predictedSpeed += Math.hypot(event.getFrom().getX(), event.getFrom().getZ()) / 8000000;
      }

      // Drop velocity entries older than one second
      boolean compareNeeded;
      // With positive keyMid, state is 1 while entries remain. Entries older than 1000 ms are
      // removed, and one exactly 1000 ms old is kept. Negative keyHigh leaves at once with
      // compareNeeded false.
      while (true) {
        boolean empty = velocityQueue.isEmpty();
        if (keyMid > 0) {
          state = empty ? 0 : 1;
        } else {
          state = empty ? 1 : 0;
        }
        if (keyHigh >= 0) {
          if (state == 0) {
            compareNeeded = true;
            break;
          }
          long timestamp = ((Number) ((Pair) CollectionsKt.first(velocityQueue)).getSecond()).longValue();
          long elapsed = PlayerPhysics.elapsedSince(new Object[]{timestamp});
          state = elapsed < 1000L ? -1 : elapsed == 1000L ? 0 : 1;
        } else {
          compareNeeded = false;
          break;
        }
        if (state <= 0) {
          compareNeeded = true;
          break;
        }
        velocityQueue.removeFirst();
      }

      if (compareNeeded) {
        double threshold = this.predictedSpeed + 0.001D;
        // state is 1 above the threshold, 0 on it and −1 below.
        state = distance > threshold ? 1 : distance == threshold ? 0 : -1;
      }

      // While the move exceeds the prediction, take the next queued velocity as the allowance
      boolean viaThreshold;
      // With positive keyLow, each pass replaces predictedSpeed with the next queued allowance
      // while the move is still too fast and entries remain. A keyLow of zero stops after one
      // emptiness test; a negative one skips the queue. In both of these cases viaThreshold is
      // false.
      while (true) {
        if (keyLow >= 0) {
          if (state <= 0) {
            viaThreshold = true;
            break;
          }
          state = velocityQueue.isEmpty() ? 1 : 0;
        }
        if (keyLow <= 0) {
          viaThreshold = false;
          break;
        }
        if (state != 0) {
          viaThreshold = true;
          break;
        }
        this.predictedSpeed = ((Number) ((Pair) velocityQueue.removeFirst()).getFirst()).doubleValue();
        double threshold = this.predictedSpeed + 0.001D;
        state = distance > threshold ? 1 : distance == threshold ? 0 : -1;
      }

      if (viaThreshold) {
        double threshold = this.predictedSpeed + 0.001D;
        state = distance > threshold ? 1 : distance == threshold ? 0 : -1;
      }

      boolean report;
      // Normally only a move strictly over the threshold is reported, and only without recent
      // velocity. A negative keyMid never reports, and negative keyHigh after a threshold
      // comparison reports only an exact tie.
      if (viaThreshold && keyHigh < 0) {
        report = state == 0;
      } else if (state <= 0 || keyMid < 0) {
        report = false;
      } else {
        report = !this.getPlayerData(new Object[0]).hasRecentVelocity(new Object[]{ignoreKey});
      }
      if (report) {
        // Severity is sqrt(distance − allowance); 0.54 against 0.5 gives 0.2.
        AbstractCheck.flag(new Object[]{flagKey, this, Math.sqrt(distance - this.predictedSpeed), false, 2, null});
      }
      // When the liquid branch started friction at 0 and no strider applied, this clears the
      // allowance.
      this.predictedSpeed = this.predictedSpeed * friction;
      toggle = keyMid >= 0 ? AbstractCheck.toggleState : 0;
    }

    // With keyLow zero or more, a zero toggle returns and leaves verbose as it is. Otherwise
    // verbose becomes the opposite of the value read at the start. A negative keyLow sets verbose
    // to toggle == 0.
    if (keyLow >= 0) {
      if (toggle == 0) {
        return;
      }
      toggle = verboseFlag;
    }
    VerticalMovementCheck.verbose = toggle == 0;
  }

  @Override
  public void onVelocity(Object[] args) {
    PlayerVelocityEvent event = (PlayerVelocityEvent) args[0];
    // The allowance is the event's horizontal velocity magnitude plus a 0.05 margin, timestamped
    // for the one-second expiry in onMove.
    velocityQueue.add(new Pair(Math.hypot(event.getVelocity().getX(), event.getVelocity().getZ()) + 0.05D, System.currentTimeMillis()));
  }

  @Override
  public void onPacket(Object[] args) {
    long key = (Long) args[0];
    PacketWrapper packet = (PacketWrapper) args[1];
    long taskKey = key ^ 0x83144f16e11L;
    // The handle is built from the packet and queued with this check in a DelayedTask through
    // runOnMainThread.
    PlayerPhysics.runOnMainThread(new Object[]{new DelayedTask(this, packet.getProtocolHandle()), taskKey});
  }

  /**
   * Static accessors for tasks holding only the check; args[0] must be a PredictedSpeedCheck.
   */
  public static final ArrayDeque getVelocityQueue(Object[] args) {
    return ((PredictedSpeedCheck) args[0]).velocityQueue;
  }

  public static final Player playerOf(Object[] args) {
    return ((PredictedSpeedCheck) args[0]).getCheckedPlayer(new Object[0]);
  }
}
