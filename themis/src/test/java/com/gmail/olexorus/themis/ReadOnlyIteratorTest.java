/*
 * Checks that a ReadOnlyIterator built from only hasNext and nextValue hands nextValue's results
 * out through next in order, and that calling remove throws UnsupportedOperationException.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ReadOnlyIteratorTest {
    @Test
    void returnsNextValueAndRefusesRemove() {
        ReadOnlyIterator iterator = new ReadOnlyIterator() {
            private int value;

            @Override
            public boolean hasNext() {
                return this.value < 3;
            }

            @Override
            public int nextValue() {
                // Pre-increment makes the first value 1, so the two next calls expect 1 and then
                // 2; hasNext turns false after 3.
                return ++this.value;
            }
        };
        assertEquals(1, iterator.next());
        assertEquals(2, iterator.next());
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }
}
