// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Location;

/** The regions of one world, by id. */
public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public synchronized void addRegion(final ProtectedRegion region) { regions.put(region.getId(), region); }

    public synchronized boolean hasRegion(final String id) { return regions.containsKey(id.toLowerCase(Locale.ENGLISH)); }

    public synchronized ProtectedRegion getRegion(final String id) { return regions.get(id.toLowerCase(Locale.ENGLISH)); }

    /**
     * Returns nothing here, whereas WorldGuard 6 returns the set of removed regions, or null when
     * the id is unknown.
     */
    public synchronized void removeRegion(final String id) { regions.remove(id.toLowerCase(Locale.ENGLISH)); }

    public synchronized Map<String, ProtectedRegion> getRegions() { return Collections.unmodifiableMap(new LinkedHashMap<>(regions)); }

    public synchronized int size() { return regions.size(); }

    public synchronized ApplicableRegionSet getApplicableRegions(final Location location) {
        final List<ProtectedRegion> found = new ArrayList<>();
        for (final ProtectedRegion region : regions.values()) {
            if (region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                found.add(region);
            }
        }
        return new ApplicableRegionSet(found);
    }
}
