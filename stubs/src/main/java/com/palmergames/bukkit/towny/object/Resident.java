// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

public class Resident {
    private final String name;
    private Town town;

    public Resident(final String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean hasTown() { return town != null; }

    public Town getTown() throws NotRegisteredException {
        if (town == null) {
            throw new NotRegisteredException("Resident doesn't belong to any town");
        }
        return town;
    }

    public void setTown(final Town town) {
        if (this.town != null) {
            this.town.removeResident0(this);
        }
        this.town = town;
        if (town != null) {
            town.addResident0(this);
        }
    }

    @Override
    public String toString() { return name; }
}
