// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static class Play {
        public static class Server {
            public static final PacketType ENTITY_VELOCITY = new PacketType("ENTITY_VELOCITY");
        }
    }
}
