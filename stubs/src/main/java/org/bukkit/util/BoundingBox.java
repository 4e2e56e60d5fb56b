// Stand-in for the Bukkit API: only the members this project calls.
package org.bukkit.util;

/** Mutable like Bukkit's: expand and shift change this box and return it. */
public class BoundingBox {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = Math.min(minX, maxX); this.minY = Math.min(minY, maxY); this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX); this.maxY = Math.max(minY, maxY); this.maxZ = Math.max(minZ, maxZ);
    }

    public double getMinX() { return minX; }
    public double getMinY() { return minY; }
    public double getMinZ() { return minZ; }
    public double getMaxX() { return maxX; }
    public double getMaxY() { return maxY; }
    public double getMaxZ() { return maxZ; }
    public double getWidthX() { return maxX - minX; }

    /** Grows each side by the given amount (negative shrinks, down to the centre). */
    public BoundingBox expand(double x, double y, double z) {
        minX -= x; maxX += x; minY -= y; maxY += y; minZ -= z; maxZ += z;
        if (minX > maxX) minX = maxX = (minX + maxX) / 2;
        if (minY > maxY) minY = maxY = (minY + maxY) / 2;
        if (minZ > maxZ) minZ = maxZ = (minZ + maxZ) / 2;
        return this;
    }

    public BoundingBox expand(double d) { return expand(d, d, d); }

    public BoundingBox shift(double x, double y, double z) {
        minX += x; maxX += x; minY += y; maxY += y; minZ += z; maxZ += z;
        return this;
    }

    public boolean overlaps(BoundingBox o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
