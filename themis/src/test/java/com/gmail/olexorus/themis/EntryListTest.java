/*
 * Round-trips an entry list, one name holding a non-ASCII letter, through the packet serializer
 * and checks the result equals the original in value and hash while a shorter list does not.
 */
package com.gmail.olexorus.themis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class EntryListTest {
    @Test
    void readsBackWhatWasWritten() {
        EntryList list = new EntryList(List.of(new Entry(1, "speed"), new Entry(2, "élytra")));
        PacketSerializer<?> out = new PacketSerializer<>();
        EntryList.write(out, list);

        EntryList read = EntryList.read(new PacketSerializer<>(out.toByteArray()));
        assertEquals(list, read);
        assertEquals(list.hashCode(), read.hashCode());
        assertNotEquals(new EntryList(List.of(new Entry(1, "speed"))), read);
    }
}
