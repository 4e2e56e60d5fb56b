package com.gmail.olexorus.themis;

import java.util.Map;

/** Immutable copies of maps. */
public final class MapUtil {

    public static <K, V> Map<K, V> immutableCopy(Map<K, V> map) {
        return Map.copyOf(map);
    }
}
