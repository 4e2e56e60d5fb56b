package com.gmail.olexorus.themis;

import java.util.Objects;

// Null-safe equality.
public final class ValueComparator {
    private ValueComparator() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
