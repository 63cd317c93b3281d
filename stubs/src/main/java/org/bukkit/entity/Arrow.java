// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Arrow extends Projectile {
    int getKnockbackStrength();

    void setKnockbackStrength(int knockbackStrength);

    boolean isCritical();

    void setCritical(boolean critical);
}
