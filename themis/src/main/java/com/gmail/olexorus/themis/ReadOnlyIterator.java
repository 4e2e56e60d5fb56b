/*
 * Abstract read-only iterator over int values: next() boxes each nextValue() result, and remove()
 * always throws UnsupportedOperationException. KMappedMarker marks it as a Kotlin read-only type.
 */
package com.gmail.olexorus.themis;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class ReadOnlyIterator implements Iterator, KMappedMarker {
    public abstract int nextValue();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public Object next() {
        return this.nextValue();
    }
}
