// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

/** Primed TNT: its fuse burns down on each tick and then it explodes (EntityExplodeEvent). */
public class StubTNTPrimed extends StubEntity implements TNTPrimed {
    private int fuseTicks = 80;
    private float yield = 4f;
    private boolean incendiary;
    private final Entity source;

    public StubTNTPrimed(final Location location, final Entity source) {
        super(EntityType.PRIMED_TNT, location);
        this.source = source;
    }

    @Override
    public void setFuseTicks(final int fuseTicks) { this.fuseTicks = fuseTicks; }

    @Override
    public int getFuseTicks() { return fuseTicks; }

    @Override
    public Entity getSource() { return source; }

    @Override
    public void setYield(final float yield) { this.yield = yield; }

    @Override
    public float getYield() { return yield; }

    @Override
    public void setIsIncendiary(final boolean isIncendiary) { this.incendiary = isIncendiary; }

    @Override
    public boolean isIncendiary() { return incendiary; }

    @Override
    public void tick() {
        super.tick();
        if (isDead()) {
            return;
        }
        // The blast follows at once with no ExplosionPrimeEvent, which the server calls first so
        // that plug-ins may cancel it.
        if (--fuseTicks <= 0) {
            remove();
            if (getWorld() instanceof StubWorld) {
                ((StubWorld) getWorld()).explode(this, getLocation(), yield, incendiary, true);
            }
        }
    }
}
