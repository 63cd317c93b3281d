// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.regions;

import org.bukkit.util.Vector;

/** A box of blocks between two corners (the stand-in takes Bukkit vectors where WorldGuard takes WorldEdit's). */
public class ProtectedCuboidRegion extends ProtectedRegion {
    private final Vector min;
    private final Vector max;

    public ProtectedCuboidRegion(final String id, final Vector pt1, final Vector pt2) {
        super(id);
        this.min = new Vector(Math.min(pt1.getBlockX(), pt2.getBlockX()), Math.min(pt1.getBlockY(), pt2.getBlockY()), Math.min(pt1.getBlockZ(), pt2.getBlockZ()));
        this.max = new Vector(Math.max(pt1.getBlockX(), pt2.getBlockX()), Math.max(pt1.getBlockY(), pt2.getBlockY()), Math.max(pt1.getBlockZ(), pt2.getBlockZ()));
    }

    public Vector getMinimumPoint() { return min.clone(); }

    public Vector getMaximumPoint() { return max.clone(); }

    @Override
    public boolean contains(final int x, final int y, final int z) {
        return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY() && z >= min.getBlockZ() && z <= max.getBlockZ();
    }
}
