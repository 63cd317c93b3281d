// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    org.bukkit.entity.Entity[] getEntities();
}
