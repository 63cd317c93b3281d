// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.LinkedHashMap;
import java.util.Map;

/** A region: its id, priority, owners, members and flags. */
public abstract class ProtectedRegion implements Comparable<ProtectedRegion> {
    private final String id;
    private final DefaultDomain owners = new DefaultDomain();
    private final DefaultDomain members = new DefaultDomain();
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();
    private int priority;

    protected ProtectedRegion(final String id) {
        // Only lower-cased here; WorldGuard also throws IllegalArgumentException for an id that
        // fails its id pattern.
        this.id = id.toLowerCase();
    }

    public String getId() { return id; }

    public int getPriority() { return priority; }

    public void setPriority(final int priority) { this.priority = priority; }

    public DefaultDomain getOwners() { return owners; }

    public DefaultDomain getMembers() { return members; }

    /**
     * Checks only this region; WorldGuard also checks the parent regions' owners, and for isMember
     * their members.
     */
    public boolean isOwner(final LocalPlayer player) {
        return owners.contains(player.getUniqueId()) || owners.contains(player.getName());
    }

    public boolean isMember(final LocalPlayer player) {
        return isOwner(player) || members.contains(player.getUniqueId()) || members.contains(player.getName());
    }

    @SuppressWarnings("unchecked")
    public <T extends Flag<V>, V> V getFlag(final T flag) { return (V) flags.get(flag); }

    public <T extends Flag<V>, V> void setFlag(final T flag, final V value) {
        if (value == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, value);
        }
    }

    public Map<Flag<?>, Object> getFlags() { return new LinkedHashMap<>(flags); }

    public abstract boolean contains(int x, int y, int z);

    @Override
    public int compareTo(final ProtectedRegion other) {
        return priority != other.priority ? Integer.compare(other.priority, priority) : id.compareTo(other.id);
    }

    @Override
    public boolean equals(final Object o) { return o instanceof ProtectedRegion && ((ProtectedRegion) o).id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "ProtectedRegion{id='" + id + "', priority=" + priority + "}"; }
}
