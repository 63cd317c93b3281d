// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StubArrow extends StubProjectile implements Arrow {
    private int knockbackStrength;
    private boolean critical;

    public StubArrow(final Location location) {
        super(EntityType.ARROW, location);
    }

    @Override
    public int getKnockbackStrength() { return knockbackStrength; }

    @Override
    public void setKnockbackStrength(final int knockbackStrength) {
        if (knockbackStrength < 0) {
            throw new IllegalArgumentException("Knockback cannot be negative");
        }
        this.knockbackStrength = knockbackStrength;
    }

    @Override
    public boolean isCritical() { return critical; }

    @Override
    public void setCritical(final boolean critical) { this.critical = critical; }

    @Override
    protected void onHit(final Entity hitEntity, final Block hitBlock) {
        // Here only a hit on an entity removes the arrow; a real arrow that hits an entity it
        // cannot damage bounces off instead.
        if (hitEntity != null) {
            remove();
        }
    }
}
