// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {}

    public int getEnchantmentLevel(Enchantment e) { return enchantments.getOrDefault(e, 0); }
    public void addUnsafeEnchantment(Enchantment e, int level) { enchantments.put(e, level); }
}
