// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

public class TownBlock {
    private final int x;
    private final int z;
    private final TownyWorld world;
    private Town town;
    private boolean warZone;

    public TownBlock(final int x, final int z, final TownyWorld world) {
        this.x = x;
        this.z = z;
        this.world = world;
    }

    public int getX() { return x; }

    public int getZ() { return z; }

    public TownyWorld getWorld() { return world; }

    public boolean hasTown() { return town != null; }

    public Town getTown() throws NotRegisteredException {
        if (town == null) {
            throw new NotRegisteredException("This TownBlock has no town.");
        }
        return town;
    }

    public void setTown(final Town town) { this.town = town; }

    public boolean isWarZone() { return warZone; }

    public void setWarZone(final boolean warZone) { this.warZone = warZone; }
}
