// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.inventory.meta;

public interface FireworkMeta {
    int getPower();
}
