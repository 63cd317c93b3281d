// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import java.util.HashMap;
import java.util.Map;

/** A world's town blocks, by town block coordinates (block coordinates divided by the town block size). */
public class TownyWorld {
    private final String name;
    private final Map<Long, TownBlock> townBlocks = new HashMap<>();

    public TownyWorld(final String name) {
        this.name = name;
    }

    public String getName() { return name; }

    private static long key(final int x, final int z) { return (long) x << 32 | z & 0xFFFFFFFFL; }

    public TownBlock newTownBlock(final int x, final int z) {
        return townBlocks.computeIfAbsent(key(x, z), k -> new TownBlock(x, z, this));
    }

    public boolean hasTownBlock(final int x, final int z) { return townBlocks.containsKey(key(x, z)); }

    public TownBlock getTownBlock(final int x, final int z) throws NotRegisteredException {
        final TownBlock block = townBlocks.get(key(x, z));
        if (block == null) {
            throw new NotRegisteredException("This area (" + x + ", " + z + ") has not been claimed.");
        }
        return block;
    }

    public void removeTownBlock(final TownBlock townBlock) { townBlocks.remove(key(townBlock.getX(), townBlock.getZ())); }

    @Override
    public String toString() { return name; }
}
