// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Firework extends Entity {
    org.bukkit.inventory.meta.FireworkMeta getFireworkMeta();

    void setFireworkMeta(org.bukkit.inventory.meta.FireworkMeta meta);

    void detonate();
}
