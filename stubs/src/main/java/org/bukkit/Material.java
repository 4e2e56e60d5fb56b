// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

public enum Material {
    // flags: S solid, P passable (no collision box)
    AIR("P"), STONE("S"), ICE("S", 0.98f), SLIME_BLOCK("S", 0.8f), HONEY_BLOCK("S"), SOUL_SAND("S"), WATER("P"),
    LAVA("P"), BUBBLE_COLUMN("P"), COBWEB("P"), POWDER_SNOW("P"), SWEET_BERRY_BUSH("P"), LADDER(""), VINE("P"),
    SCAFFOLDING(""), STONE_SLAB("S"), TRIDENT("P");

    private final String flags;
    private final float slipperiness;

    Material(String flags) { this(flags, 0.6f); }
    Material(String flags, float slipperiness) { this.flags = flags; this.slipperiness = slipperiness; }

    public boolean isSolid() { return flags.indexOf('S') >= 0; }
    /** No collision box (used by Block.isPassable). */
    public boolean isPassable() { return flags.indexOf('P') >= 0; }
    public float getSlipperiness() { return slipperiness; }
}
