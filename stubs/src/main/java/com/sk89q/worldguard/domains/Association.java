// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.domains;

public enum Association {
    OWNER, MEMBER, NON_MEMBER
}
