// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.stub.StubInventory;

public class DoubleChest implements InventoryHolder {
    private final Chest left;
    private final Chest right;
    private final StubInventory inventory;

    /**
     * Takes two chests; Bukkit's constructor takes a DoubleChestInventory.
     */
    public DoubleChest(final Chest left, final Chest right) {
        this.left = left;
        this.right = right;
        this.inventory = StubInventory.doubleChest(this, left.getBlockInventory(), right.getBlockInventory());
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public Location getLocation() {
        final Location l = left.getLocation();
        final Location r = right.getLocation();
        // Adds 0.5 per axis to the midpoint; Bukkit does not.
        return new Location(getWorld(), (l.getX() + r.getX()) / 2 + 0.5, l.getY() + 0.5, (l.getZ() + r.getZ()) / 2 + 0.5);
    }

    public World getWorld() { return left.getWorld(); }

    public double getX() { return getLocation().getX(); }

    public double getY() { return getLocation().getY(); }

    public double getZ() { return getLocation().getZ(); }
}
