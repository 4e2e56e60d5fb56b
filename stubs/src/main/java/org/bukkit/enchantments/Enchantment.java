// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER");
    public static final Enchantment RIPTIDE = new Enchantment("RIPTIDE");

    private Enchantment(String name) { BY_NAME.put(name, this); }

    /** By name, case-insensitive; null when unknown. */
    public static Enchantment getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
}
