package com.gmail.olexorus.themis;

/** A value and the time (or second value) that goes with it. */
public final class TimedValue<V, T> {

    private final V value;
    private final T timestamp;

    public TimedValue(V value, T timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public V getValue() {
        return value;
    }

    public T getTimestamp() {
        return timestamp;
    }
}
