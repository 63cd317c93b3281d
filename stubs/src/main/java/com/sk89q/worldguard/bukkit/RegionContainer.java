// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.World;

/** The region managers of every world (one each, made on first use). */
public class RegionContainer {
    private final Map<String, RegionManager> managers = new HashMap<>();

    public synchronized RegionManager get(final World world) {
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }

    public RegionQuery createQuery() { return new RegionQuery(this); }
}
