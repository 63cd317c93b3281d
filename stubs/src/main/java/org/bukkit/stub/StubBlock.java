// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** One block of a stand-in world: its type, legacy data, metadata and (for a chest) its inventory. */
public class StubBlock implements Block {
    private final StubWorld world;
    private final int x;
    private final int y;
    private final int z;
    private final StubMetadata metadata = new StubMetadata();
    private Material type;
    private byte data;
    private StubInventory inventory;

    public StubBlock(final StubWorld world, final int x, final int y, final int z, final Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    @Override
    public byte getData() { return data; }

    @Override
    public Block getRelative(final int modX, final int modY, final int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }

    @Override
    public Block getRelative(final BlockFace face) { return getRelative(face, 1); }

    @Override
    public Block getRelative(final BlockFace face, final int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @Override
    public Material getType() { return type; }

    @Override
    public byte getLightLevel() { return (byte) (type == Material.GLOWSTONE || type == Material.TORCH || type == Material.LAVA ? 15 : 0); }

    @Override
    public World getWorld() { return world; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Location getLocation(final Location loc) {
        if (loc != null) {
            loc.setWorld(world);
            loc.setX(x);
            loc.setY(y);
            loc.setZ(z);
            loc.setYaw(0);
            loc.setPitch(0);
        }
        return loc;
    }

    @Override
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }

    @Override
    public void setData(final byte data) { this.data = data; }

    @Override
    public void setData(final byte data, final boolean applyPhysics) { this.data = data; }

    @Override
    public void setType(final Material type) { setType(type, true); }

    /**
     * applyPhysics is ignored here and in setData, so neighbouring blocks never get a physics
     * update as they can on a real server.
     */
    @Override
    public void setType(final Material type, final boolean applyPhysics) {
        if (type == null || !type.isBlock()) {
            throw new IllegalArgumentException("Material must be a block: " + type);
        }
        if (type != this.type) {
            this.data = 0;
            this.inventory = null;
        }
        this.type = type;
    }

    @Override
    public BlockState getState() {
        return isChest() ? new StubChest(this) : new StubBlockState(this);
    }

    boolean isChest() { return type == Material.CHEST || type == Material.TRAPPED_CHEST; }

    /** The inventory of this block when it is a chest (kept with the block until its type changes). */
    StubInventory getBlockInventory() {
        if (inventory == null) {
            inventory = new StubInventory(null, InventoryType.CHEST, 27, "Chest");
        }
        return inventory;
    }

    @Override
    public boolean isEmpty() { return type.isAir(); }

    @Override
    public Collection<ItemStack> getDrops() { return getDrops(null); }

    @Override
    public Collection<ItemStack> getDrops(final ItemStack tool) {
        final List<ItemStack> drops = new ArrayList<>();
        if (!type.isAir() && type != Material.WATER && type != Material.LAVA && type != Material.BEDROCK && type != Material.FIRE && type != Material.BARRIER) {
            drops.add(new ItemStack(type, 1));
        }
        return drops;
    }

    @Override
    public void setMetadata(final String key, final MetadataValue value) { metadata.setMetadata(key, value); }

    @Override
    public java.util.List<MetadataValue> getMetadata(final String key) { return metadata.getMetadata(key); }

    @Override
    public boolean hasMetadata(final String key) { return metadata.hasMetadata(key); }

    @Override
    public void removeMetadata(final String key, final Plugin owningPlugin) { metadata.removeMetadata(key, owningPlugin); }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        final Block b = (Block) o;
        return x == b.getX() && y == b.getY() && z == b.getZ() && Objects.equals(world, b.getWorld());
    }

    @Override
    public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + type + ":" + data + "}"; }
}
