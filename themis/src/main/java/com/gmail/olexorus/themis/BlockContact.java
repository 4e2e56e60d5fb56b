package com.gmail.olexorus.themis;

/** What the blocks inside a player's box hold: any liquid, liquid above the feet, a special block. */
public record BlockContact(boolean touching, boolean above, boolean special) {
}
