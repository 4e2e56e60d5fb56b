package com.gmail.olexorus.themis;

/** A velocity carried by a packet, in blocks per tick. */
public final class ProtocolHandle {

    public final double x;
    public final double y;
    public final double z;

    public ProtocolHandle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
