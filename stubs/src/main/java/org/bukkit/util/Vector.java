// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.util;

public class Vector implements Cloneable {
    private final double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }
}
