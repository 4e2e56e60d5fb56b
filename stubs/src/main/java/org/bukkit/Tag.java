// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit;

import java.util.EnumSet;

public interface Tag<T> {
    Tag<Material> CLIMBABLE = EnumSet.of(Material.LADDER, Material.VINE, Material.SCAFFOLDING)::contains;

    boolean isTagged(T item);
}
