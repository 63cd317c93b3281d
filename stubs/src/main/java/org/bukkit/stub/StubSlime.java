// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;

/** A slime (or magma cube): its size sets its health. */
public class StubSlime extends StubLivingEntity implements Slime {
    private int size = 1;

    public StubSlime(final EntityType type, final Location location) {
        super(type, location);
        setSize(1);
    }

    @Override
    public int getSize() { return size; }

    @Override
    public void setSize(final int sz) {
        this.size = Math.max(1, sz);
        setMaxHealth(size * size);
        setHealth(getMaxHealth());
    }
}
