// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public class StubItem extends StubEntity implements Item {
    private ItemStack stack;
    private int pickupDelay = 10;

    public StubItem(final Location location, final ItemStack stack) {
        super(EntityType.DROPPED_ITEM, location);
        this.stack = stack == null ? new ItemStack(Material.STONE) : stack.clone();
    }

    @Override
    public ItemStack getItemStack() { return stack.clone(); }

    @Override
    public int getPickupDelay() { return pickupDelay; }

    @Override
    public void setPickupDelay(final int delay) { this.pickupDelay = Math.min(delay, Short.MAX_VALUE); }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay < Short.MAX_VALUE) {
            pickupDelay--;
        }
    }

    @Override
    public String getName() { return getCustomName() != null ? getCustomName() : "item." + stack.getType().name().toLowerCase(); }
}
