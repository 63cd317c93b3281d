// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.db.TownyDataSource;
import org.bukkit.Location;
import org.bukkit.block.Block;

public class TownyUniverse {
    private static final int TOWN_BLOCK_SIZE = 16;
    private static final TownyDataSource DATA_SOURCE = new TownyDataSource();

    public static TownyDataSource getDataSource() { return DATA_SOURCE; }

    /** The town block at that place, or null where nobody has claimed it. */
    public static TownBlock getTownBlock(final Location location) {
        if (location == null || location.getWorld() == null) {
            return null;
        }
        final TownyWorld world = DATA_SOURCE.getWorld(location.getWorld().getName());
        final int x = Math.floorDiv(location.getBlockX(), TOWN_BLOCK_SIZE);
        final int z = Math.floorDiv(location.getBlockZ(), TOWN_BLOCK_SIZE);
        return world.hasTownBlock(x, z) ? world.newTownBlock(x, z) : null;
    }

    public static boolean isWilderness(final Block block) {
        final TownBlock townBlock = getTownBlock(block.getLocation());
        return townBlock == null || !townBlock.hasTown();
    }
}
