// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {
    public static final StateFlag BUILD = new StateFlag("build", true);
    public static final StateFlag PVP = new StateFlag("pvp", false);
    public static final StateFlag TNT = new StateFlag("tnt", true);
    public static final StateFlag OTHER_EXPLOSION = new StateFlag("other-explosion", true);
    public static final StateFlag MOB_DAMAGE = new StateFlag("mob-damage", true);
    public static final StateFlag INVINCIBILITY = new StateFlag("invincible", false);

    private DefaultFlag() {
    }
}
