// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Explosive extends Entity {
    void setYield(float yield);

    float getYield();

    void setIsIncendiary(boolean isIncendiary);

    boolean isIncendiary();
}
