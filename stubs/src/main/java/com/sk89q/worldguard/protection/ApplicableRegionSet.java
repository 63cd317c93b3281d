// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The regions at one place. A flag's value comes from the regions of highest priority that set it (DENY over ALLOW); where
 * none sets it, the build flag lets members and owners build and denies the rest, and other flags take their default.
 */
public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(final Collection<ProtectedRegion> regions) {
        this.regions = new ArrayList<>(regions);
        Collections.sort(this.regions);
    }

    public Set<ProtectedRegion> getRegions() { return Collections.unmodifiableSet(new LinkedHashSet<>(regions)); }

    public int size() { return regions.size(); }

    public StateFlag.State queryState(final RegionAssociable subject, final StateFlag... flags) {
        final StateFlag.State[] states = new StateFlag.State[flags.length];
        for (int i = 0; i < flags.length; i++) {
            states[i] = queryValue(subject, flags[i]);
        }
        return StateFlag.combine(states);
    }

    public boolean testState(final RegionAssociable subject, final StateFlag... flags) {
        return queryState(subject, flags) == StateFlag.State.ALLOW;
    }

    private StateFlag.State queryValue(final RegionAssociable subject, final StateFlag flag) {
        Integer level = null;
        final List<StateFlag.State> found = new ArrayList<>();
        for (final ProtectedRegion region : regions) {
            if (level != null && region.getPriority() < level) {
                break;
            }
            final StateFlag.State value = region.getFlag(flag);
            if (value != null) {
                level = region.getPriority();
                found.add(value);
            }
        }
        if (!found.isEmpty()) {
            return StateFlag.combine(found.toArray(new StateFlag.State[0]));
        }
        if (flag == DefaultFlag.BUILD && !regions.isEmpty()) {
            final Association association = subject == null ? Association.NON_MEMBER : subject.getAssociation(regions);
            return association == Association.NON_MEMBER ? StateFlag.State.DENY : StateFlag.State.ALLOW;
        }
        return flag.getDefault();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() { return Collections.unmodifiableList(regions).iterator(); }
}
