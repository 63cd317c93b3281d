// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.association;

import com.sk89q.worldguard.domains.Association;

public final class Associables {
    private Associables() {
    }

    public static RegionAssociable constant(final Association association) {
        if (association == null) {
            throw new NullPointerException("association");
        }
        return regions -> association;
    }
}
