package com.gmail.olexorus.themis;

import java.util.ArrayList;
import java.util.List;

// Splits text on literal delimiters; mask and unused are leftover default-argument slots.
public final class StringSplitter {
    private StringSplitter() {
    }

    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object unused) {
        String s = text.toString();
        List<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        scan:
        while (i < s.length() && (limit == 0 || parts.size() < limit - 1)) {
            for (String delimiter : delimiters) {
                if (!delimiter.isEmpty() && s.regionMatches(ignoreCase, i, delimiter, 0, delimiter.length())) {
                    parts.add(s.substring(start, i));
                    i += delimiter.length();
                    start = i;
                    continue scan;
                }
            }
            i++;
        }
        parts.add(s.substring(start));
        return parts;
    }
}
