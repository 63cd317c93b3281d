// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.List;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** A snapshot of a block's type and data; update() writes it back into the world. */
public class StubBlockState implements BlockState {
    private final StubBlock block;
    private Material type;
    private MaterialData data;

    public StubBlockState(final StubBlock block) {
        this.block = block;
        this.type = block.getType();
        this.data = new MaterialData(type, block.getData());
    }

    @Override
    public Block getBlock() { return block; }

    @Override
    public MaterialData getData() { return data.clone(); }

    @Override
    public Material getType() { return type; }

    @Override
    public byte getLightLevel() { return block.getLightLevel(); }

    @Override
    public World getWorld() { return block.getWorld(); }

    @Override
    public int getX() { return block.getX(); }

    @Override
    public int getY() { return block.getY(); }

    @Override
    public int getZ() { return block.getZ(); }

    @Override
    public Location getLocation() { return block.getLocation(); }

    @Override
    public Location getLocation(final Location loc) { return block.getLocation(loc); }

    @Override
    public Chunk getChunk() { return block.getChunk(); }

    @Override
    public void setData(final MaterialData data) {
        if (data.getItemType() != type) {
            throw new IllegalArgumentException("Provided data is not of type " + type + ", found " + data.getItemType());
        }
        this.data = data.clone();
    }

    @Override
    public void setType(final Material type) {
        if (type != this.type) {
            this.type = type;
            this.data = new MaterialData(type, (byte) 0);
        }
    }

    @Override
    public boolean update() { return update(false); }

    @Override
    public boolean update(final boolean force) { return update(force, true); }

    @Override
    public boolean update(final boolean force, final boolean applyPhysics) {
        if (block.getType() != type && !force) {
            return false;
        }
        block.setType(type, applyPhysics);
        block.setData(data.getData(), applyPhysics);
        return true;
    }

    @Override
    public void setMetadata(final String key, final MetadataValue value) { block.setMetadata(key, value); }

    @Override
    public List<MetadataValue> getMetadata(final String key) { return block.getMetadata(key); }

    @Override
    public boolean hasMetadata(final String key) { return block.hasMetadata(key); }

    @Override
    public void removeMetadata(final String key, final Plugin owningPlugin) { block.removeMetadata(key, owningPlugin); }
}
