package com.gmail.olexorus.themis;

import java.util.Deque;

/** The ends of a deque. */
public final class CollectionUtil {

    public static Object first(Deque deque) {
        return deque.getFirst();
    }

    public static Object last(Deque deque) {
        return deque.getLast();
    }
}
