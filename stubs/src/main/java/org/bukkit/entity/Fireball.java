// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Fireball extends Projectile, Explosive {
    void setDirection(org.bukkit.util.Vector direction);

    org.bukkit.util.Vector getDirection();
}
