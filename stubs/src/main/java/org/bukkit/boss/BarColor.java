// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
