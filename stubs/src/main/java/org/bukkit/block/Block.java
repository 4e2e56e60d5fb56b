// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    int getY();
    Block getRelative(BlockFace face);
    boolean isPassable();
}
