// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;
import org.bukkit.World;

public final class WGBukkit {
    private WGBukkit() {
    }

    public static WorldGuardPlugin getPlugin() { return WorldGuardPlugin.inst(); }

    public static RegionManager getRegionManager(final World world) { return WorldGuardPlugin.CONTAINER.get(world); }
}
