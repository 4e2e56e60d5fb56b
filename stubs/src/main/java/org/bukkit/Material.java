// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

public enum Material {
    // flags: S solid, P passable (no collision box)
    AIR("P"), CAVE_AIR("P"), STONE("S"), GRASS_BLOCK("S"), DIRT("S"), SAND("S"), GLASS("S"), OAK_PLANKS("S"),
    ICE("S", 0.98f), PACKED_ICE("S", 0.98f), BLUE_ICE("S", 0.989f), FROSTED_ICE("S", 0.98f),
    SLIME_BLOCK("S", 0.8f), HONEY_BLOCK("S"), SOUL_SAND("S"), WATER("P"), LAVA("P"), BUBBLE_COLUMN("P"),
    COBWEB("P"), POWDER_SNOW("P"), SWEET_BERRY_BUSH("P"), LADDER(""), VINE("P"), SCAFFOLDING(""),
    SHORT_GRASS("P"), STONE_SLAB("S"), OAK_SLAB("S"), STONE_STAIRS("S"), OAK_STAIRS("S"), SNOW(""), CHEST("S"),
    ELYTRA("P"), TRIDENT("P"), FIREWORK_ROCKET("P"), LEATHER_BOOTS("P"), DIAMOND_BOOTS("P"), DIAMOND_CHESTPLATE("P"),
    OAK_BOAT("P");

    private final String flags;
    private final float slipperiness;

    Material(String flags) { this(flags, 0.6f); }
    Material(String flags, float slipperiness) { this.flags = flags; this.slipperiness = slipperiness; }

    public boolean isSolid() { return flags.indexOf('S') >= 0; }
    /** No collision box (used by Block.isPassable). */
    public boolean isPassable() { return flags.indexOf('P') >= 0; }
    public float getSlipperiness() { return slipperiness; }
}
