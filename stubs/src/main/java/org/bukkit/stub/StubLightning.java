// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

/** A lightning bolt: it stays in the world for a few ticks. */
public class StubLightning extends StubEntity implements LightningStrike {
    private int life = 2;

    public StubLightning(final Location location) {
        super(EntityType.LIGHTNING, location);
    }

    @Override
    public void tick() {
        super.tick();
        if (--life < 0) {
            remove();
        }
    }
}
