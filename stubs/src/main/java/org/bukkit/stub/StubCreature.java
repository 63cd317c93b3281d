// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class StubCreature extends StubLivingEntity implements Creature {
    private LivingEntity target;

    public StubCreature(final EntityType type, final Location location) {
        super(type, location);
    }

    @Override
    public void setTarget(final LivingEntity target) { this.target = target; }

    @Override
    public LivingEntity getTarget() { return target; }
}
