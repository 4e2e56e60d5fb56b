// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A map-backed section; values missing here are looked up in the root's defaults. */
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;

    protected MemorySection() { root = this; path = ""; }

    private MemorySection(MemorySection root, String path) { this.root = root; this.path = path; }

    private String child(String key) { return path.isEmpty() ? key : path + "." + key; }

    private Object local(String p) {
        int dot = p.indexOf('.');
        if (dot < 0) return p.isEmpty() ? this : map.get(p);
        return map.get(p.substring(0, dot)) instanceof MemorySection s ? s.local(p.substring(dot + 1)) : null;
    }

    public Object get(String p) {
        Object v = local(p);
        if (v == null && root instanceof Configuration c && c.getDefaults() != null) v = c.getDefaults().get(child(p));
        return v;
    }

    public void set(String p, Object value) {
        int dot = p.indexOf('.');
        if (dot >= 0) {
            String k = p.substring(0, dot);
            MemorySection s = map.get(k) instanceof MemorySection m ? m : null;
            if (s == null) {
                if (value == null) return;
                map.put(k, s = new MemorySection(root, child(k)));
            }
            s.set(p.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(p);
        } else if (value instanceof Map<?, ?> m) {
            // A Map value becomes a nested section here; Bukkit's set stores the Map as it is, and
            // only loading or createSection builds sections.
            MemorySection s = new MemorySection(root, child(p));
            m.forEach((a, b) -> s.set(String.valueOf(a), b));
            map.put(p, s);
        } else {
            map.put(p, value);
        }
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) for (String d : s.getKeys(true)) keys.add(k + "." + d);
        });
        return keys;
    }

    public boolean isSet(String p) { return local(p) != null; }
    public boolean isConfigurationSection(String p) { return get(p) instanceof ConfigurationSection; }
    /**
     * When the section exists only in the defaults, this returns the defaults' own section; Bukkit
     * instead creates and returns a new empty section at that path.
     */
    public ConfigurationSection getConfigurationSection(String p) { return get(p) instanceof ConfigurationSection s ? s : null; }
    public boolean getBoolean(String p) { return get(p) instanceof Boolean b && b; }

    public double getDouble(String p) {
        Object v = get(p);
        if (v instanceof Number n) return n.doubleValue();
        try { return v instanceof String s ? Double.parseDouble(s.trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        if (get(p) instanceof List<?> l) for (Object o : l) if (o != null) out.add(String.valueOf(o));
        return out;
    }
}
