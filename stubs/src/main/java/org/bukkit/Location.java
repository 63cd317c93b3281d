// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(final World world, final double x, final double y, final double z) {
        this(world, x, y, z, 0f, 0f);
    }

    public Location(final World world, final double x, final double y, final double z, final float yaw, final float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public void setWorld(final World world) { this.world = world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(final double x) { this.x = x; }
    public void setY(final double y) { this.y = y; }
    public void setZ(final double z) { this.z = z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setYaw(final float yaw) { this.yaw = yaw; }
    public void setPitch(final float pitch) { this.pitch = pitch; }
    public int getBlockX() { return locToBlock(x); }
    public int getBlockY() { return locToBlock(y); }
    public int getBlockZ() { return locToBlock(z); }

    public static int locToBlock(final double loc) { return (int) Math.floor(loc); }

    public Block getBlock() { return world.getBlockAt(this); }

    public Chunk getChunk() { return world.getChunkAt(this); }

    public Location add(final double dx, final double dy, final double dz) {
        x += dx; y += dy; z += dz;
        return this;
    }

    /**
     * Bukkit throws IllegalArgumentException when the two locations are in different worlds; this
     * stub adds the coordinates regardless of world.
     */
    public Location add(final Location other) { return add(other.x, other.y, other.z); }

    public Location add(final Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

    public Location subtract(final double dx, final double dy, final double dz) { return add(-dx, -dy, -dz); }

    /**
     * As with add, there is no world check here, unlike Bukkit.
     */
    public Location subtract(final Location other) { return add(-other.x, -other.y, -other.z); }

    public Location subtract(final Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }

    public Location multiply(final double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public double distanceSquared(final Location o) {
        // Two null worlds pass this check and give a distance, whereas Bukkit throws
        // IllegalArgumentException whenever either world is null.
        if (o == null || o.world != world && (o.world == null || world == null || !o.world.getName().equals(world.getName()))) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        final double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(final Location o) { return Math.sqrt(distanceSquared(o)); }

    public Vector getDirection() {
        final Vector v = new Vector();
        final double rotX = Math.toRadians(yaw);
        final double rotY = Math.toRadians(pitch);
        v.setY(-Math.sin(rotY));
        final double xz = Math.cos(rotY);
        v.setX(-xz * Math.sin(rotX));
        v.setZ(xz * Math.cos(rotX));
        return v;
    }

    public Location setDirection(final Vector v) {
        final double vx = v.getX(), vz = v.getZ();
        if (vx == 0 && vz == 0) {
            pitch = v.getY() > 0 ? -90 : 90;
            return this;
        }
        final double theta = Math.atan2(-vx, vz);
        yaw = (float) Math.toDegrees((theta + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-v.getY() / Math.sqrt(vx * vx + vz * vz)));
        return this;
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Location)) return false;
        final Location l = (Location) o;
        return java.util.Objects.equals(world, l.world) && Double.compare(x, l.x) == 0 && Double.compare(y, l.y) == 0
                && Double.compare(z, l.z) == 0 && Float.compare(yaw, l.yaw) == 0 && Float.compare(pitch, l.pitch) == 0;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(world, x, y, z, yaw, pitch); }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
