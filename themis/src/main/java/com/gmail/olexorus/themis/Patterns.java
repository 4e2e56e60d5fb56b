/*
 * Hands out compiled regexes, compiling each distinct source text once and sharing the same
 * Pattern afterwards.
 */
package com.gmail.olexorus.themis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

// Compiled regex patterns, cached by their source text.
public final class Patterns {
    /**
     * Declared before the public patterns so the map exists when their initializers call compile.
     */
    private static final Map<String, Pattern> cache = new ConcurrentHashMap<>();
    public static final Pattern stripPattern = compile("[^a-z0-9]");
    public static final Pattern numberPattern = compile("[-+]?\\d+(\\.\\d+)?");

    private Patterns() {
    }

    public static Pattern compile(String regex) {
        return cache.computeIfAbsent(regex, Pattern::compile);
    }
}
