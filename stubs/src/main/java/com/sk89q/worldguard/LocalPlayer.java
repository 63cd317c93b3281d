// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard;

import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.List;
import java.util.UUID;

public abstract class LocalPlayer implements RegionAssociable {
    public abstract String getName();

    public abstract UUID getUniqueId();

    @Override
    public Association getAssociation(final List<ProtectedRegion> regions) {
        boolean member = false;
        for (final ProtectedRegion region : regions) {
            if (region.isOwner(this)) {
                return Association.OWNER;
            }
            if (region.isMember(this)) {
                member = true;
            }
        }
        return member ? Association.MEMBER : Association.NON_MEMBER;
    }
}
