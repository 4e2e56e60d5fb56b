/*
 * Physics helpers for player checks: numeric utilities, time measurement, values derived from the
 * player (speed attribute, jump velocity, riptide factor) and block scans around the player's
 * bounding box and head. Every method takes its arguments as one Object[] and casts each slot by
 * position, so a caller must pass the exact boxed types in order or get a ClassCastException. The
 * static bypassed flag is shared by several methods and changes their paths. Long keys are
 * XOR-mixed with constants before being passed to other components, and tasks reach the server
 * thread through runOnMainThread.
 */
package com.gmail.olexorus.themis;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public final class PlayerPhysics {

   /**
    * When true, getJumpHeight ignores effects, getBlockContact skips its scan, and runOnMainThread
    * never runs a task inline.
    */
   public static boolean bypassed;

   // Rounds a value to the given number of decimal places.
   public static final double roundTo(Object[] args) {
      double value = (Double) args[0];
      int places = (Integer) args[1];
      // Math.rint rounds ties to even, so 1.25 with one place gives 12.5, then 12, then 1.2.
      return Math.rint(value * Math.pow(10.0, places)) / Math.pow(10.0, places);
   }

   public static final long elapsedSince(Object[] args) {
      long start = (Long) args[0];
      // Wall-clock milliseconds; start must come from System.currentTimeMillis for the difference
      // to make sense.
      return System.currentTimeMillis() - start;
   }

   public static final double elapsedSeconds(Object[] args) {
      long start = (Long) args[0];
      // Integer milliseconds divided as a double, so 1500 ms gives 1.5.
      return elapsedSince(new Object[]{start}) / 1000.0;
   }

   // Runs the task directly on the server thread, otherwise schedules it there.
   public static final void runOnMainThread(Object[] args) {
      long key = (Long) args[0];
      ScheduledTask task = (ScheduledTask) args[1];
      long pluginKey = key ^ 0x21c4862e8c45L;

      // Inline execution happens only when not bypassed and already on the primary thread; with
      // bypassed set, a negative key drops the task.
      if (!bypassed) {
         if (Bukkit.isPrimaryThread()) {
            task.execute();
            return;
         }
      } else if (key < 0L) {
         return;
      }

      // runTask queues the task for a later server tick; the lambda goes through executeTask.
      Bukkit.getScheduler().runTask(Themis.instance.getPlugin(new Object[]{pluginKey}), () -> executeTask(task));
   }

   public static final double square(Object[] args) {
      double value = (Double) args[0];
      return value * value;
   }

   public static final double toRadians(Object[] args) {
      float degrees = (Float) args[0];
      // The float slot is widened to double before the conversion, so a Double in args[0] fails
      // the cast.
      return degrees * Math.PI / 180.0;
   }

   // True when the first dotted version is newer than the second one.
   public static final boolean compareVersions(Object[] args) {
      String version = (String) args[0];
      long key = (Long) args[1];
      String otherVersion = (String) args[2];
      int flag = bypassed ? 1 : 0;
      List parts = StringsKt.split(version, new String[]{"."}, false, 0);
      List otherParts = StringsKt.split(otherVersion, new String[]{"."}, false, 0);

      int result;
      // With bypassed unset and a positive key, fields are compared left to right and the first
      // differing field decides by integer comparison. For "1.20.4" against "1.20.1" major and
      // minor match and 4 > 1 gives true. Equal strings give false. Each string needs at least as
      // many numeric fields as the comparison reaches, or get/parseInt throws.
      compare: {
         result = Intrinsics.areEqual(parts.get(0), otherParts.get(0)) ? 1 : 0;
         int state = flag;
         if (key >= 0L) {
            if (state == 0) {
               if (result == 0) {
                  result = Integer.parseInt((String) parts.get(0));
                  if (flag != 0) {
                     break compare;
                  }
                  result = result > Integer.parseInt((String) otherParts.get(0)) ? 1 : 0;
                  break compare;
               }
               result = Intrinsics.areEqual(parts.get(1), otherParts.get(1)) ? 1 : 0;
            }
            state = flag;
         }

         if (key >= 0L) {
            if (state == 0) {
               if (result == 0) {
                  result = Integer.parseInt((String) parts.get(1));
                  if (flag != 0) {
                     break compare;
                  }
                  result = result > Integer.parseInt((String) otherParts.get(1)) ? 1 : 0;
                  break compare;
               }
               result = Intrinsics.areEqual(parts.get(2), otherParts.get(2)) ? 1 : 0;
            }
            state = flag;
         }

         if (key > 0L) {
            if (state == 0) {
               if (result != 0) {
                  result = 0;
                  break compare;
               }
               result = Integer.parseInt((String) parts.get(2));
            }
            state = flag;
         }

         if (key > 0L) {
            if (state != 0) {
               break compare;
            }
            state = Integer.parseInt((String) otherParts.get(2));
         }
         result = result > state ? 1 : 0;
      }

      int counter = flag;
      if (key > 0L) {
         if (counter == 0) {
            return result != 0;
         }
         counter = ServerState.counter;
      }
      ServerState.counter = counter + 1;
      return result != 0;
   }

   public static final void schedulePlayerTask(Object[] args) {
      Player player = (Player) args[0];
      // The key is mixed here and again inside runOnMainThread before it reaches the plugin
      // lookup.
      long key = (Long) args[1] ^ 0x5c944a9017eeL;
      runOnMainThread(new Object[]{key, new PlayerTask(player)});
   }

   public static final double getMovementSpeed(Object[] args) {
      // The attribute value includes its modifiers, unlike getBaseSpeed's fixed constant.
      return ((Player) args[0]).getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue();
   }

   public static final double getBaseSpeed(Object[] args) {
      // Arguments are ignored; the value is the same for every player.
      return 0.026;
   }

   // Jump velocity including the jump boost effect level.
   public static final double getJumpHeight(Object[] args) {
      long key = (Long) args[1];
      EffectLookup lookup = (EffectLookup) args[2];
      long lookupKey = key ^ 0x65d5a93c7f6L;
      int jumpBoost = 0;

      if (!bypassed) {
         Integer amplifier = lookup.getAmplifier(new Object[]{lookupKey, PotionEffectType.JUMP});
         if (amplifier != null) {
            jumpBoost = amplifier + 1;
         }
      }

      return 0.42 + jumpBoost * 0.1;
   }

   public static final double getRiptideFactor(Object[] args) {
      Player player = (Player) args[0];
      // The higher Riptide level of either hand counts; level 0 gives 0.75, level 3 gives 3.0.
      int level = Math.max(player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.RIPTIDE), player.getInventory().getItemInOffHand().getEnchantmentLevel(Enchantment.RIPTIDE));
      return (level + 1) * 3.0 / 4.0;
   }

   // Scans the blocks inside the player's bounding box.
   public static final BlockContact getBlockContact(Object[] args) {
      long key = (Long) args[0];
      Player player = (Player) args[1];
      long checkKey = key ^ 0xd44a0b3b4f9L;
      boolean touching = false;
      boolean above = false;
      boolean special = false;
      // The 0.001 inset keeps a face lying exactly on a block edge from pulling in the neighbour:
      // maxX 11.0 floors 10.999 to block 10.
      int minX = (int) Math.floor(player.getBoundingBox().getMinX() + 0.001);
      int maxX = (int) Math.floor(player.getBoundingBox().getMaxX() - 0.001);

      if (!bypassed) {
         for (int x = minX; x <= maxX; x++) {
            int minY = (int) Math.floor(player.getBoundingBox().getMinY() + 0.001);
            int maxY = (int) Math.floor(player.getBoundingBox().getMaxY() - 0.001);
            for (int y = minY; y <= maxY; y++) {
               int minZ = (int) Math.floor(player.getBoundingBox().getMinZ() + 0.001);
               int maxZ = (int) Math.floor(player.getBoundingBox().getMaxZ() - 0.001);
               for (int z = minZ; z <= maxZ; z++) {
                  Block block = player.getWorld().getBlockAt(x, y, z);
                  double height = BlockUtil.getHeight(new Object[]{block});
                  // Only blocks with a non-zero height from BlockUtil.getHeight count as contact.
                  if (height != 0.0) {
                     touching = true;
                     // A block at y 64 with height 0.5 and feet at 64.0 reaches 64.5, above
                     // 64.001, so above is set.
                     if (y + height > player.getBoundingBox().getMinY() + 0.001) {
                        above = true;
                     }
                     // BlockUtil.isSpecial is only asked about blocks that already count as
                     // touching.
                     if (BlockUtil.isSpecial(new Object[]{block, checkKey})) {
                        special = true;
                     }
                  }
               }
            }
         }
      }

      // When bypassed all three flags stay false.
      return new BlockContact(touching, above, special);
   }

   // True when any block in the 3x3 area one and two blocks above the player's feet is not passable.
   public static final boolean isCeilingBlocked(Object[] args) {
      Player player = (Player) args[0];
      Location location = player.getLocation();
      int startY = location.getBlockY() + 1;
      int endY = location.getBlockY() + 2;

      if (bypassed) {
         return (startY & 1) != 0;
      }

      for (int y = startY; y <= endY; y++) {
         for (int x = location.getBlockX() - 1; x <= location.getBlockX() + 1; x++) {
            for (int z = location.getBlockZ() - 1; z <= location.getBlockZ() + 1; z++) {
               // The first non-passable block ends the scan early.
               if (!player.getWorld().getBlockAt(x, y, z).isPassable()) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   // True when the player is somewhere the glide model does not cover: in a liquid or under a ceiling.
   public static final boolean isExempt(Object[] args) {
      Player player = (Player) args[0];
      long key = (Long) args[1];
      // The ceiling scan runs only when no block was touched, because || short-circuits; the key
      // goes to getBlockContact unchanged.
      return getBlockContact(new Object[]{key, player}).touching() || isCeilingBlocked(new Object[]{player});
   }

   public static final double clamp(Object[] args) {
      double value = (Double) args[0];
      double min = (Double) args[1];
      double max = (Double) args[2];
      // When min exceeds max the result is always max, since Math.min is applied last; clamp(5, 0,
      // 3) gives 3.
      return Math.min(Math.max(value, min), max);
   }

   private static final void executeTask(ScheduledTask task) {
      task.execute();
   }
}
