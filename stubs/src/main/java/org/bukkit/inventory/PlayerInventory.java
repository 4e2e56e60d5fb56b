// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.inventory;

public interface PlayerInventory {
    /** boots, leggings, chestplate, helmet; null for an empty slot. */
    ItemStack[] getArmorContents();
    ItemStack getBoots();
    /** Never null: an AIR stack when empty. */
    ItemStack getItemInMainHand();
    /** Never null: an AIR stack when empty. */
    ItemStack getItemInOffHand();
}
