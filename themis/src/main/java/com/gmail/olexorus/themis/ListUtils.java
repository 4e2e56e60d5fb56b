/*
 * Wraps Arrays.asList, which returns a fixed-size list view backed by the given array.
 */
package com.gmail.olexorus.themis;

import java.util.Arrays;
import java.util.List;

class ListUtils {
    static List asList(Object[] objects) {
        return Arrays.asList(objects);
    }
}
