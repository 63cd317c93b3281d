/*
 * Immutable pair of a block and an optional item stack. It exposes the block's type, data and
 * location and the item's type name, durability and amount.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public final class BlockDropInfo {
    private final Block block;
    private final ItemStack item;

    public BlockDropInfo(final Block block, final ItemStack item) {
        this.block = block;
        this.item = item;
    }

    public final Block getBlock() {
        return this.block;
    }

    public final Material getBlockType() {
        return this.block.getType();
    }

    /**
     * Alias for getBlockType, so it reports the block's type, not the item's.
     */
    public final Material getType() {
        return this.getBlockType();
    }

    public final byte getData() {
        return this.block.getData();
    }

    public final Location getLocation() {
        return this.block.getLocation();
    }

    /**
     * Without an item, the name falls back to the empty string and the numeric item getters fall
     * back to 0.
     */
    public final String getValue() {
        return this.item != null ? this.item.getType().name() : "";
    }

    public final byte getExtraData() {
        // Durability is narrowed to a byte, so values outside -128 to 127 wrap around.
        return this.item != null ? (byte) this.item.getDurability() : 0;
    }

    public final int getCount() {
        return this.item != null ? this.item.getAmount() : 0;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(final String s) {
        return s;
    }
}
