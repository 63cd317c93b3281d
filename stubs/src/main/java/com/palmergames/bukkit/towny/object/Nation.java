// Stand-in for the Towny API (not the real plug-in): only what the plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.List;

public class Nation {
    private final String name;
    private final List<Nation> allies = new ArrayList<>();

    public Nation(final String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public boolean hasAlly(final Nation nation) { return allies.contains(nation); }

    public void addAlly(final Nation nation) {
        if (!allies.contains(nation)) {
            allies.add(nation);
        }
    }

    public List<Nation> getAllies() { return new ArrayList<>(allies); }

    @Override
    public String toString() { return name; }
}
