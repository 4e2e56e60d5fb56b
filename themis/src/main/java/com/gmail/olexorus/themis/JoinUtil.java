package com.gmail.olexorus.themis;

import java.util.Collection;
import java.util.StringJoiner;

// Joins values into one string with a separator.
public final class JoinUtil {
    private JoinUtil() {
    }

    public static String join(Collection coll, String separator) {
        StringJoiner joiner = new StringJoiner(separator);
        for (Object value : coll) {
            joiner.add(String.valueOf(value));
        }
        return joiner.toString();
    }

    public static String joinRange(String[] arr, char separator, int begin, int end) {
        StringBuilder builder = new StringBuilder();
        for (int i = begin; i < end; i++) {
            if (i > begin) {
                builder.append(separator);
            }
            builder.append(arr[i]);
        }
        return builder.toString();
    }
}
