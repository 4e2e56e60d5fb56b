// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

/** ENTITY_VELOCITY: integer 0 = entity id, 1..3 = velocity x, y, z in 1/8000 block per tick. */
public class PacketContainer {
    private final PacketType type;
    private final StructureModifier<Integer> integers = new StructureModifier<>(new Integer[] {0, 0, 0, 0});

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }
    public StructureModifier<Integer> getIntegers() { return integers; }
}
