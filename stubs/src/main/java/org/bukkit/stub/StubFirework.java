// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/** A firework rocket: it flies for its power and then detonates (removed from the world). */
public class StubFirework extends StubEntity implements Firework {
    private FireworkMeta meta = new StubFireworkMeta();
    private int lifeTicks = 10;
    private boolean detonated;

    public StubFirework(final Location location) {
        super(EntityType.FIREWORK, location);
    }

    @Override
    public FireworkMeta getFireworkMeta() { return meta.clone(); }

    @Override
    public void setFireworkMeta(final FireworkMeta meta) {
        this.meta = meta.clone();
        this.lifeTicks = 10 * (1 + meta.getPower()) + 6;
    }

    @Override
    public void detonate() {
        detonated = true;
        remove();
    }

    public boolean isDetonated() { return detonated; }

    @Override
    public void tick() {
        super.tick();
        if (!isDead() && --lifeTicks <= 0) {
            detonate();
        }
    }
}
