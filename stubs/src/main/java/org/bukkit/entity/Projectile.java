// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Projectile extends Entity {
    org.bukkit.projectiles.ProjectileSource getShooter();

    void setShooter(org.bukkit.projectiles.ProjectileSource source);
}
