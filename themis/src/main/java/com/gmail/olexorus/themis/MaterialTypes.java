package com.gmail.olexorus.themis;

import org.bukkit.Material;

/** The vertical check's kinds of block, by material ordinal (0: no special kind). */
final class MaterialTypes {

    static final int[] BY_ORDINAL = new int[Material.values().length];

    static {
        BY_ORDINAL[Material.BUBBLE_COLUMN.ordinal()] = 1;
        BY_ORDINAL[Material.SLIME_BLOCK.ordinal()] = 2;
        BY_ORDINAL[Material.WATER.ordinal()] = 3;
        BY_ORDINAL[Material.LAVA.ordinal()] = 4;
        BY_ORDINAL[Material.POWDER_SNOW.ordinal()] = 5;
        BY_ORDINAL[Material.SCAFFOLDING.ordinal()] = 6;
    }
}
