/*
 * Holds a list of Entry values that is read from and written to a PacketSerializer one element at
 * a time through Entry's own read and write methods, and compares by list contents.
 */
package com.gmail.olexorus.themis;

import java.util.List;
import java.util.Objects;

public class EntryList {
    private List<Entry> entries;

    public EntryList(List<Entry> entries) {
        // The list is kept by reference, so later changes the caller makes to it show through.
        this.entries = entries;
    }

    public static EntryList read(PacketSerializer<?> serializer) {
        List<Entry> entries = serializer.readList(Entry::read);
        return new EntryList(entries);
    }

    public static void write(PacketSerializer<?> serializer, EntryList list) {
        serializer.writeList(list.entries, Entry::write);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntryList)) return false;
        EntryList entryList = (EntryList) o;
        // List equality matches elements pairwise in order.
        return entries.equals(entryList.entries);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(entries);
    }
}
