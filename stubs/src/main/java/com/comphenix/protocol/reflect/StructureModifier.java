// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol.reflect;

public class StructureModifier<T> {
    private final T[] values;

    public StructureModifier(T[] values) { this.values = values; }

    public T read(int index) { return values[index]; }
    public StructureModifier<T> write(int index, T value) { values[index] = value; return this; }
}
