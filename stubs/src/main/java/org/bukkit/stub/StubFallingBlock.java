// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

/** A falling block; land() places it as a block where it is. */
public class StubFallingBlock extends StubEntity implements FallingBlock {
    private final Material material;
    private final byte data;
    private boolean dropItem = true;

    public StubFallingBlock(final Location location, final Material material, final byte data) {
        super(EntityType.FALLING_BLOCK, location);
        this.material = material;
        this.data = data;
    }

    @Override
    public Material getMaterial() { return material; }

    @Override
    public boolean getDropItem() { return dropItem; }

    @Override
    public void setDropItem(final boolean drop) { this.dropItem = drop; }

    /** The block lands where the entity is and becomes a block again. */
    public void land() {
        if (isDead()) {
            return;
        }
        final org.bukkit.block.Block block = getLocation().getBlock();
        block.setType(material);
        block.setData(data);
        remove();
    }
}
