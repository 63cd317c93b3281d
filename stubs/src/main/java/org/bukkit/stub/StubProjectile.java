// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;

/** A flying projectile; hit() lands it as the server would (ProjectileHitEvent, then what the projectile does). */
public class StubProjectile extends StubEntity implements Projectile {
    private ProjectileSource shooter;

    public StubProjectile(final EntityType type, final Location location) {
        super(type, location);
    }

    @Override
    public ProjectileSource getShooter() { return shooter; }

    @Override
    public void setShooter(final ProjectileSource source) { this.shooter = source; }

    /** The projectile lands on an entity or a block (either may be null): the hit event, then its effect. */
    public void hit(final Entity hitEntity, final Block hitBlock) {
        if (hitEntity != null) {
            setLocation(hitEntity.getLocation());
        } else if (hitBlock != null) {
            setLocation(hitBlock.getLocation());
        }
        StubEntity.callEvent(new ProjectileHitEvent(this, hitEntity, hitBlock));
        onHit(hitEntity, hitBlock);
    }

    /** What the projectile does once it has hit (by default: it is gone). */
    protected void onHit(final Entity hitEntity, final Block hitBlock) {
        remove();
    }

    public static class Snowball extends StubProjectile implements org.bukkit.entity.Snowball {
        public Snowball(final Location location) {
            super(EntityType.SNOWBALL, location);
        }
    }

    public static class Egg extends StubProjectile implements org.bukkit.entity.Egg {
        public Egg(final Location location) {
            super(EntityType.EGG, location);
        }
    }

    public static class EnderPearl extends StubProjectile implements org.bukkit.entity.EnderPearl {
        public EnderPearl(final Location location) {
            super(EntityType.ENDER_PEARL, location);
        }

        @Override
        protected void onHit(final Entity hitEntity, final Block hitBlock) {
            if (getShooter() instanceof Entity) {
                ((Entity) getShooter()).teleport(getLocation());
            }
            remove();
        }
    }
}
