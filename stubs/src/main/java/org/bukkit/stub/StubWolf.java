// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wolf;

public class StubWolf extends StubTameable implements Wolf {
    private boolean angry;

    public StubWolf(final Location location) {
        super(EntityType.WOLF, location);
        setMaxHealth(8);
    }

    @Override
    public void setTamed(final boolean tame) {
        super.setTamed(tame);
        setMaxHealth(tame ? 20 : 8);
    }

    @Override
    public boolean isAngry() { return angry; }

    @Override
    public void setAngry(final boolean angry) { this.angry = angry; }
}
