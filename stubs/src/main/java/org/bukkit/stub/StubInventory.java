// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** An inventory holding its own slots (a chest, a menu, a block's container). */
public class StubInventory implements Inventory {
    private final ItemStack[] contents;
    private final InventoryType type;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private InventoryHolder holder;
    private int maxStackSize = 64;

    public StubInventory(final InventoryHolder holder, final int size, final String title) {
        this(holder, InventoryType.CHEST, size, title);
    }

    public StubInventory(final InventoryHolder holder, final InventoryType type, final int size, final String title) {
        this.holder = holder;
        this.type = type;
        this.contents = new ItemStack[size];
        this.title = title == null ? type.getDefaultTitle() : title;
    }

    /** The inventory of a double chest: its slots are those of the two halves. */
    public static StubInventory doubleChest(final DoubleChest holder, final Inventory left, final Inventory right) {
        return new StubInventory(holder, InventoryType.CHEST, 0, "Large chest") {
            @Override
            public int getSize() { return left.getSize() + right.getSize(); }

            @Override
            public ItemStack getItem(final int index) {
                return index < left.getSize() ? left.getItem(index) : right.getItem(index - left.getSize());
            }

            @Override
            public void setItem(final int index, final ItemStack item) {
                if (index < left.getSize()) {
                    left.setItem(index, item);
                } else {
                    right.setItem(index - left.getSize(), item);
                }
            }
        };
    }

    public void setHolder(final InventoryHolder holder) { this.holder = holder; }

    /** The slots that addItem fills (all of them here; a player's inventory keeps armour and off hand apart). */
    protected int getStorageSize() { return getSize(); }

    @Override
    public int getSize() { return contents.length; }

    @Override
    public int getMaxStackSize() { return maxStackSize; }

    @Override
    public String getName() { return title; }

    @Override
    public String getTitle() { return title; }

    @Override
    public ItemStack getItem(final int index) { return contents[index]; }

    @Override
    public void setItem(final int index, final ItemStack item) {
        // The stack passed in is stored as it is, so later changes to it also change this slot;
        // CraftInventory stores a copy, so such changes don't reach the inventory.
        contents[index] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(final ItemStack... items) {
        final HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            final ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            int toAdd = item.getAmount();
            final int max = Math.min(maxStackSize, item.getMaxStackSize());
            for (int slot = 0; slot < getStorageSize() && toAdd > 0; slot++) {
                final ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(item) && here.getAmount() < max) {
                    final int moved = Math.min(max - here.getAmount(), toAdd);
                    here.setAmount(here.getAmount() + moved);
                    toAdd -= moved;
                }
            }
            for (int slot = 0; slot < getStorageSize() && toAdd > 0; slot++) {
                if (getItem(slot) == null) {
                    final ItemStack put = item.clone();
                    put.setAmount(Math.min(max, toAdd));
                    setItem(slot, put);
                    toAdd -= put.getAmount();
                }
            }
            if (toAdd > 0) {
                final ItemStack rest = item.clone();
                rest.setAmount(toAdd);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(final ItemStack... items) {
        final HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            final ItemStack item = items[i];
            int toDelete = item.getAmount();
            for (int slot = 0; slot < getSize() && toDelete > 0; slot++) {
                final ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(item)) {
                    if (here.getAmount() <= toDelete) {
                        toDelete -= here.getAmount();
                        clear(slot);
                    } else {
                        here.setAmount(here.getAmount() - toDelete);
                        toDelete = 0;
                    }
                }
            }
            if (toDelete > 0) {
                final ItemStack rest = item.clone();
                rest.setAmount(toDelete);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        final ItemStack[] out = new ItemStack[getSize()];
        for (int i = 0; i < out.length; i++) {
            out[i] = getItem(i);
        }
        return out;
    }

    @Override
    public void setContents(final ItemStack[] items) {
        if (items.length > getSize()) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
        }
        for (int i = 0; i < getSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public ItemStack[] getStorageContents() {
        final ItemStack[] out = new ItemStack[getStorageSize()];
        for (int i = 0; i < out.length; i++) {
            out[i] = getItem(i);
        }
        return out;
    }

    @Override
    public void setStorageContents(final ItemStack[] items) {
        if (items.length > getStorageSize()) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + getStorageSize() + " or less");
        }
        for (int i = 0; i < getStorageSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public boolean contains(final int materialId) { return contains(Material.getMaterial(materialId)); }

    @Override
    public boolean contains(final Material material) { return first(material) >= 0; }

    @Override
    public boolean contains(final ItemStack item) { return item != null && first(item) >= 0; }

    @Override
    public boolean contains(final Material material, final int amount) {
        if (amount <= 0) {
            return true;
        }
        int count = 0;
        for (final ItemStack here : getContents()) {
            if (here != null && here.getType() == material) {
                count += here.getAmount();
            }
        }
        return count >= amount;
    }

    @Override
    public boolean contains(final ItemStack item, final int amount) {
        if (item == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        int count = 0;
        for (final ItemStack here : getContents()) {
            if (item.equals(here)) {
                count++;
            }
        }
        return count >= amount;
    }

    @Override
    public boolean containsAtLeast(final ItemStack item, final int amount) {
        if (item == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        int count = 0;
        for (final ItemStack here : getContents()) {
            if (item.isSimilar(here)) {
                count += here.getAmount();
            }
        }
        return count >= amount;
    }

    @Override
    public int first(final Material material) {
        for (int i = 0; i < getSize(); i++) {
            final ItemStack here = getItem(i);
            if (here != null && here.getType() == material) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int first(final ItemStack item) {
        // A null item throws a NullPointerException here; CraftInventory returns -1 for a null
        // item.
        for (int i = 0; i < getSize(); i++) {
            if (item.equals(getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getStorageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(final Material material) {
        for (int i = 0; i < getSize(); i++) {
            final ItemStack here = getItem(i);
            if (here != null && here.getType() == material) {
                clear(i);
            }
        }
    }

    @Override
    public void remove(final ItemStack item) {
        for (int i = 0; i < getSize(); i++) {
            // A null item throws a NullPointerException here; CraftInventory finds no match for a
            // null item and removes nothing.
            if (item.equals(getItem(i))) {
                clear(i);
            }
        }
    }

    @Override
    public void clear(final int index) { setItem(index, null); }

    @Override
    public void clear() {
        for (int i = 0; i < getSize(); i++) {
            clear(i);
        }
    }

    /** The players who have this inventory open (kept by StubPlayer.openInventory / closeInventory). */
    @Override
    public List<HumanEntity> getViewers() { return viewers; }

    @Override
    public InventoryType getType() { return type; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public ListIterator<ItemStack> iterator() { return iterator(0); }

    public ListIterator<ItemStack> iterator(final int index) {
        return new ListIterator<ItemStack>() {
            private int next = index;
            private int last = -1;

            @Override
            public boolean hasNext() { return next < getSize(); }

            @Override
            public ItemStack next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                last = next++;
                return getItem(last);
            }

            @Override
            public boolean hasPrevious() { return next > 0; }

            @Override
            public ItemStack previous() {
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                last = --next;
                return getItem(last);
            }

            @Override
            public int nextIndex() { return next; }

            @Override
            public int previousIndex() { return next - 1; }

            @Override
            public void remove() { throw new UnsupportedOperationException("Can't change the size of an inventory!"); }

            @Override
            public void set(final ItemStack item) {
                if (last < 0) {
                    throw new IllegalStateException("No current item!");
                }
                setItem(last, item);
            }

            @Override
            public void add(final ItemStack item) { throw new UnsupportedOperationException("Can't change the size of an inventory!"); }
        };
    }

    @Override
    public Location getLocation() {
        if (holder instanceof BlockState) {
            return ((BlockState) holder).getLocation();
        }
        if (holder instanceof DoubleChest) {
            return ((DoubleChest) holder).getLocation();
        }
        if (holder instanceof Entity) {
            return ((Entity) holder).getLocation();
        }
        return null;
    }

    @Override
    public String toString() { return "Inventory{" + title + ", " + getSize() + " slots}"; }
}
