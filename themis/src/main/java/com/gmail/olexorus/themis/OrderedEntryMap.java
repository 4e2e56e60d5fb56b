/*
 * Insertion-ordered map whose values are StoredEntry objects, serving as an EntryStore. first()
 * yields the value inserted or reinserted longest ago. reinsert refreshes an entry and moves it to
 * the end of iteration order. containsValue compares against each entry's value field, not against
 * the StoredEntry objects themselves.
 */
package com.gmail.olexorus.themis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

class OrderedEntryMap extends LinkedHashMap implements EntryStore {
    private static final long serialVersionUID = 1L;

    private OrderedEntryMap() {
    }

    @Override
    public boolean containsValue(Object value) {
        // Walks values in insertion order and stops at the first entry whose value equals the
        // argument; null matches a null value.
        Iterator iterator = this.values().iterator();

        StoredEntry entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            entry = (StoredEntry)iterator.next();
        } while(!Objects.equals(value, entry.value));

        return true;
    }

    @Override
    public StoredEntry first() {
        return this.isEmpty() ? null : (StoredEntry)this.values().iterator().next();
    }

    @Override
    public void reinsert(StoredEntry entry) {
        // The remove comes first because put on a key that is already present keeps its old
        // position, so without it the entry would not move to the end.
        this.remove(entry.key);
        entry.refresh();
        this.put(entry.key, entry);
    }

    @Override
    public Iterator valueIterator() {
        return this.values().iterator();
    }

    /**
     * Ignores its access argument and only runs the private no-argument constructor.
     */
    OrderedEntryMap(EntryMapAccess access) {
        this();
    }
}
