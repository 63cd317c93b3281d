// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import java.util.ArrayList;
import java.util.List;

public class Town {
    private final String name;
    private final List<Resident> residents = new ArrayList<>();
    private Nation nation;
    private boolean pvp;

    public Town(final String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isPVP() { return pvp; }

    public void setPVP(final boolean pvp) { this.pvp = pvp; }

    public boolean hasNation() { return nation != null; }

    public Nation getNation() throws NotRegisteredException {
        if (nation == null) {
            throw new NotRegisteredException("Town doesn't belong to any nation.");
        }
        return nation;
    }

    public void setNation(final Nation nation) { this.nation = nation; }

    public List<Resident> getResidents() { return new ArrayList<>(residents); }

    public boolean hasResident(final String name) {
        for (final Resident r : residents) {
            if (r.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    void addResident0(final Resident resident) {
        if (!residents.contains(resident)) {
            residents.add(resident);
        }
    }

    void removeResident0(final Resident resident) { residents.remove(resident); }

    @Override
    public String toString() { return name; }
}
