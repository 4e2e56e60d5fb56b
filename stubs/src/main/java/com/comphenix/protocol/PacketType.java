// Stand-in for the ProtocolLib API: only the members this project calls.
package com.comphenix.protocol;

public class PacketType {
    public static class Play {
        public static class Server {
            public static final PacketType ENTITY_VELOCITY = new PacketType();
        }
    }
}
