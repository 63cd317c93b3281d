// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/** The players (by UUID or by name) of a region's owners or members. */
public class DefaultDomain {
    private final Set<UUID> uniqueIds = new LinkedHashSet<>();
    private final Set<String> names = new LinkedHashSet<>();

    public void addPlayer(final UUID uniqueId) { uniqueIds.add(uniqueId); }

    public void addPlayer(final String name) { names.add(name.toLowerCase(Locale.ENGLISH)); }

    public void removePlayer(final UUID uniqueId) { uniqueIds.remove(uniqueId); }

    public void removePlayer(final String name) { names.remove(name.toLowerCase(Locale.ENGLISH)); }

    public boolean contains(final UUID uniqueId) { return uniqueIds.contains(uniqueId); }

    public boolean contains(final String name) { return name != null && names.contains(name.toLowerCase(Locale.ENGLISH)); }

    public int size() { return uniqueIds.size() + names.size(); }
}
