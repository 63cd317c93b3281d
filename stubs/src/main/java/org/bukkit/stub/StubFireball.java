// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.util.Vector;

/** A fireball: on hit it explodes with its yield (EntityExplodeEvent) and sets fire if incendiary. */
public class StubFireball extends StubProjectile implements Fireball {
    private Vector direction = new Vector();
    private float yield;
    private boolean incendiary = true;

    protected StubFireball(final EntityType type, final Location location, final float yield) {
        super(type, location);
        this.yield = yield;
    }

    @Override
    public void setDirection(final Vector direction) {
        this.direction = direction.clone();
        setVelocity(direction.clone());
    }

    @Override
    public Vector getDirection() { return direction.clone(); }

    @Override
    public void setYield(final float yield) { this.yield = yield; }

    @Override
    public float getYield() { return yield; }

    @Override
    public void setIsIncendiary(final boolean isIncendiary) { this.incendiary = isIncendiary; }

    @Override
    public boolean isIncendiary() { return incendiary; }

    @Override
    protected void onHit(final Entity hitEntity, final Block hitBlock) {
        // Every fireball, small ones included, explodes here, and only in a StubWorld; on a real
        // server a small fireball makes no explosion and instead sets fire to what it hits.
        if (getWorld() instanceof StubWorld) {
            ((StubWorld) getWorld()).explode(this, getLocation(), yield, incendiary, true);
        }
        remove();
    }

    public static class Large extends StubFireball implements org.bukkit.entity.LargeFireball {
        public Large(final Location location) {
            super(EntityType.FIREBALL, location, 1f);
        }
    }

    public static class Small extends StubFireball implements org.bukkit.entity.SmallFireball {
        public Small(final Location location) {
            super(EntityType.SMALL_FIREBALL, location, 0f);
        }
    }
}
