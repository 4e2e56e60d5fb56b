// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

public enum Material {
    // flags: S solid, B block, P passable (no collision box), A air
    AIR("BPA"), CAVE_AIR("BPA"), STONE("SB"), GRASS_BLOCK("SB"), DIRT("SB"), SAND("SB"), GLASS("SB"), OAK_PLANKS("SB"),
    ICE("SB", 0.98f), PACKED_ICE("SB", 0.98f), BLUE_ICE("SB", 0.989f), FROSTED_ICE("SB", 0.98f),
    SLIME_BLOCK("SB", 0.8f), HONEY_BLOCK("SB"), SOUL_SAND("SB"), WATER("BP"), LAVA("BP"), BUBBLE_COLUMN("BP"),
    COBWEB("BP"), POWDER_SNOW("BP"), SWEET_BERRY_BUSH("BP"), LADDER("B"), VINE("BP"), SCAFFOLDING("B"),
    SHORT_GRASS("BP"), STONE_SLAB("SB"), OAK_SLAB("SB"), STONE_STAIRS("SB"), OAK_STAIRS("SB"), SNOW("B"), CHEST("SB"),
    ELYTRA("P"), TRIDENT("P"), FIREWORK_ROCKET("P"), LEATHER_BOOTS("P"), DIAMOND_BOOTS("P"), DIAMOND_CHESTPLATE("P"),
    OAK_BOAT("P");

    private final String flags;
    private final float slipperiness;

    Material(String flags) { this(flags, 0.6f); }
    Material(String flags, float slipperiness) { this.flags = flags; this.slipperiness = slipperiness; }

    public boolean isSolid() { return flags.indexOf('S') >= 0; }
    public boolean isBlock() { return flags.indexOf('B') >= 0; }
    public boolean isAir() { return flags.indexOf('A') >= 0; }
    /** No collision box (used by Block.isPassable). */
    public boolean isPassable() { return flags.indexOf('P') >= 0; }
    public float getSlipperiness() { return slipperiness; }
}
