package com.gmail.olexorus.themis;

// One entry of an EntryList: an id and a name.
public record Entry(int id, String name) {
    public static Entry read(PacketSerializer<?> serializer) {
        return new Entry(serializer.readInt(), serializer.readString());
    }

    public static void write(PacketSerializer<?> serializer, Entry entry) {
        serializer.writeInt(entry.id);
        serializer.writeString(entry.name);
    }
}
