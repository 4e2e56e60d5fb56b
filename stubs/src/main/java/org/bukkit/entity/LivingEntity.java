// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    /** The active effect of that type, or null. */
    PotionEffect getPotionEffect(PotionEffectType type);
    boolean isGliding();
    boolean isSwimming();
}
