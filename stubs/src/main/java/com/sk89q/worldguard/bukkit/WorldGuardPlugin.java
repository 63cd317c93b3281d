// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The WorldGuard plug-in; the regions of the server live in its region container (kept even before it loads). */
public class WorldGuardPlugin extends JavaPlugin {
    static final RegionContainer CONTAINER = new RegionContainer();
    private static WorldGuardPlugin inst;

    public WorldGuardPlugin() {
        inst = this;
    }

    public static WorldGuardPlugin inst() { return inst; }

    public RegionContainer getRegionContainer() { return CONTAINER; }

    public RegionManager getRegionManager(final World world) { return CONTAINER.get(world); }

    public LocalPlayer wrapPlayer(final Player player) { return new BukkitPlayer(player); }
}
