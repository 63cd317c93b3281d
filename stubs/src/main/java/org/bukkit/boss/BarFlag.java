// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
