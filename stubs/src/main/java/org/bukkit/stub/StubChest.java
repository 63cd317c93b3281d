// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.inventory.Inventory;

/** A chest's state: its own inventory, or with a chest beside it the double chest's. */
public class StubChest extends StubBlockState implements Chest {
    public StubChest(final StubBlock block) {
        super(block);
        block.getBlockInventory().setHolder(this);
    }

    @Override
    public Inventory getBlockInventory() { return ((StubBlock) getBlock()).getBlockInventory(); }

    @Override
    public Inventory getInventory() {
        for (final BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
            final Block other = getBlock().getRelative(face);
            if (other.getType() == getType()) {
                final StubChest otherChest = new StubChest((StubBlock) other);
                final boolean thisLeft = face == BlockFace.EAST || face == BlockFace.SOUTH;
                final DoubleChest pair = thisLeft ? new DoubleChest(this, otherChest) : new DoubleChest(otherChest, this);
                return pair.getInventory();
            }
        }
        return getBlockInventory();
    }
}
