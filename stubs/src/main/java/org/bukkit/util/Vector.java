// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.util;

public class Vector implements Cloneable {
    private static final double EPSILON = 0.000001;

    protected double x;
    protected double y;
    protected double z;

    public Vector() {
    }

    public Vector(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector add(final Vector v) {
        x += v.x; y += v.y; z += v.z;
        return this;
    }

    public Vector subtract(final Vector v) {
        x -= v.x; y -= v.y; z -= v.z;
        return this;
    }

    public Vector multiply(final Vector v) {
        x *= v.x; y *= v.y; z *= v.z;
        return this;
    }

    public Vector copy(final Vector v) {
        x = v.x; y = v.y; z = v.z;
        return this;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public double distance(final Vector o) { return Math.sqrt(distanceSquared(o)); }

    public double distanceSquared(final Vector o) {
        final double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vector multiply(final int m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector multiply(final double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector multiply(final float m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector normalize() {
        final double length = length();
        x /= length; y /= length; z /= length;
        return this;
    }

    public double getX() { return x; }
    public int getBlockX() { return (int) Math.floor(x); }
    public double getY() { return y; }
    public int getBlockY() { return (int) Math.floor(y); }
    public double getZ() { return z; }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Vector setX(final int x) { this.x = x; return this; }
    public Vector setX(final double x) { this.x = x; return this; }
    public Vector setX(final float x) { this.x = x; return this; }
    public Vector setY(final int y) { this.y = y; return this; }
    public Vector setY(final double y) { this.y = y; return this; }
    public Vector setY(final float y) { this.y = y; return this; }
    public Vector setZ(final int z) { this.z = z; return this; }
    public Vector setZ(final double z) { this.z = z; return this; }
    public Vector setZ(final float z) { this.z = z; return this; }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Vector)) {
            return false;
        }
        final Vector other = (Vector) obj;
        // Only the coordinates are compared here, so a Vector equals an instance of any subclass
        // whose coordinates each differ by less than EPSILON; Bukkit's Vector also requires both
        // objects to be of the same class.
        return Math.abs(x - other.x) < EPSILON && Math.abs(y - other.y) < EPSILON && Math.abs(z - other.z) < EPSILON;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + (int) (Double.doubleToLongBits(x) ^ Double.doubleToLongBits(x) >>> 32);
        hash = 79 * hash + (int) (Double.doubleToLongBits(y) ^ Double.doubleToLongBits(y) >>> 32);
        hash = 79 * hash + (int) (Double.doubleToLongBits(z) ^ Double.doubleToLongBits(z) >>> 32);
        return hash;
    }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
