// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public void setItem(final int slot, final ItemStack item) {
        // A slot of OUTSIDE does nothing in this stub, while Bukkit drops the item naturally at
        // the player's location.
        if (slot == OUTSIDE) {
            return;
        }
        final int top = getTopInventory().getSize();
        if (slot < top) {
            getTopInventory().setItem(slot, item);
        } else {
            getBottomInventory().setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(final int slot) {
        if (slot == OUTSIDE) {
            return null;
        }
        final int top = getTopInventory().getSize();
        return slot < top ? getTopInventory().getItem(slot) : getBottomInventory().getItem(convertSlot(slot));
    }

    public final ItemStack getCursor() { return getPlayer().getItemOnCursor(); }

    public int convertSlot(final int rawSlot) {
        final int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        if (getBottomInventory() instanceof PlayerInventory) {
            if (slot >= 27) {
                slot -= 27;
            } else {
                slot += 9;
            }
        }
        return slot;
    }

    public final void close() { getPlayer().closeInventory(); }

    public String getTitle() { return getTopInventory().getTitle(); }
}
