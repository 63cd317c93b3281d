// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import java.util.Collections;
import org.bukkit.Location;

public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(final RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(final Location location) {
        if (location.getWorld() == null) {
            return new ApplicableRegionSet(Collections.emptyList());
        }
        return container.get(location.getWorld()).getApplicableRegions(location);
    }
}
