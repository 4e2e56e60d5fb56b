// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

import java.util.Collection;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.util.BoundingBox;

public interface World {
    Block getBlockAt(int x, int y, int z);
    /** Entities whose bounding box overlaps the box. */
    Collection<Entity> getNearbyEntities(BoundingBox box);
}
