package com.gmail.olexorus.themis;

/** Looks up the amplifier of a potion effect on a player. */
public interface EffectLookup {

    /** (key, PotionEffectType): the amplifier, or null without the effect. */
    Integer getAmplifier(Object[] args);
}
