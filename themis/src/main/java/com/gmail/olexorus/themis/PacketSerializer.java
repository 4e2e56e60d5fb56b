/*
 * Encodes ints, UTF-8 strings and lists into a growable buffer, or decodes them from a byte array,
 * so reader and writer must use the same order of calls. An instance built with no arguments can
 * only write and one built from bytes can only read, because the other stream is null. Ints take
 * four big-endian bytes, and strings and lists are a four-byte count followed by their contents.
 * Stream IOExceptions, including running out of input, surface as UncheckedIOException.
 */
package com.gmail.olexorus.themis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

// Writes values to a growable byte buffer, or reads them back from a byte array.
public class PacketSerializer<T> {
    private final ByteArrayOutputStream bytes;
    private final DataOutputStream out;
    private final DataInputStream in;

    public PacketSerializer() {
        this.bytes = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.bytes);
        this.in = null;
    }

    public PacketSerializer(byte[] data) {
        this.bytes = null;
        this.out = null;
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Returns a copy of everything written so far, and works only on a writing instance.
     */
    public byte[] toByteArray() {
        return this.bytes.toByteArray();
    }

    public void writeInt(int value) {
        try {
            this.out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int readInt() {
        try {
            return this.in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeString(String value) {
        // The length prefix counts bytes, not chars: "hé" writes 3, then the bytes 68, C3 and A9.
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        this.writeInt(data.length);
        try {
            this.out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String readString() {
        byte[] data = new byte[this.readInt()];
        try {
            this.in.readFully(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Reads the count first, then calls reader once per element; reader gets this serializer and
     * must consume exactly one element's fields so the next element starts in the right place.
     */
    public <E> List<E> readList(Function<PacketSerializer<?>, E> reader) {
        int size = this.readInt();
        List<E> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.apply(this));
        }
        return list;
    }

    public <E> void writeList(List<E> list, BiConsumer<PacketSerializer<?>, E> writer) {
        this.writeInt(list.size());
        for (E element : list) {
            writer.accept(this, element);
        }
    }
}
