/*
 * Checks that entries keep insertion order, that reinsert moves an entry to the end, and that
 * containsValue looks at the stored values.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OrderedEntryMapTest {
    @Test
    @SuppressWarnings("unchecked")
    void keepsEntriesInAccessOrder() {
        OrderedEntryMap map = new OrderedEntryMap((EntryMapAccess) null);
        assertNull(map.first());
        StoredEntry a = new StoredEntry("a", 1);
        StoredEntry b = new StoredEntry("b", 2);
        map.put(a.key, a);
        map.put(b.key, b);
        assertSame(a, map.first());

        map.reinsert(a);
        assertSame(b, map.first());
        assertArrayEquals(new Object[]{b, a}, map.values().toArray());

        assertTrue(map.containsValue(2));
        assertFalse(map.containsValue(3));
        // The entry object itself is not found, since only each entry's value is compared.
        assertFalse(map.containsValue(a));
    }
}
