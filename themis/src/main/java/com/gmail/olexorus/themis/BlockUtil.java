package com.gmail.olexorus.themis;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/** Lookups of the blocks of the world. */
public final class BlockUtil {

    /** Height of a source liquid's surface within its block. */
    private static final double LIQUID_HEIGHT = 8.0 / 9.0;

    /** (location, ...): the material of the block a player at the location stands on. */
    public static Material getStandingMaterial(Object[] args) {
        return ((Location) args[0]).clone().subtract(0.0, 0.5000001, 0.0).getBlock().getType();
    }

    /** (block): the height of the liquid in the block, 0 without liquid. */
    public static double getHeight(Object[] args) {
        Material type = ((Block) args[0]).getType();
        return type == Material.WATER || type == Material.BUBBLE_COLUMN || type == Material.LAVA ? LIQUID_HEIGHT : 0.0;
    }

    /** (block, key): the block speeds up what moves through it. */
    public static boolean isSpecial(Object[] args) {
        return ((Block) args[0]).getType() == Material.BUBBLE_COLUMN;
    }

    /** (block) */
    public static boolean isSolid(Object[] args) {
        return ((Block) args[0]).getType().isSolid();
    }

    /** (from, to, key): a move that leaves the world's height range is not judged. */
    public static boolean shouldIgnore(Object[] args) {
        double fromY = ((Location) args[0]).getY();
        double toY = ((Location) args[1]).getY();
        return Math.min(fromY, toY) < -64.0 || Math.max(fromY, toY) >= 320.0;
    }

    /** (key, location): the location stands on a block lower than a full one. */
    public static boolean isOnPartialBlock(Object[] args) {
        Block block = ((Location) args[1]).clone().subtract(0.0, 0.001, 0.0).getBlock();
        return block.getType().isSolid() && topOf(block.getType()) < 1.0;
    }

    /** (key, location, inAir): the location lies on the top of a solid block. */
    public static boolean isNearGround(Object[] args) {
        Location location = (Location) args[1];
        Block block = location.clone().subtract(0.0, 0.001, 0.0).getBlock();
        return block.getType().isSolid() && location.getY() - (block.getY() + topOf(block.getType())) < 0.001;
    }

    private static double topOf(Material type) {
        return type.name().endsWith("_SLAB") ? 0.5 : 1.0;
    }
}
