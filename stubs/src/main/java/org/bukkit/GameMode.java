// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

public enum GameMode {
    CREATIVE(1), SURVIVAL(0), ADVENTURE(2), SPECTATOR(3);

    private final int value;

    GameMode(final int value) { this.value = value; }

    @Deprecated
    public int getValue() { return value; }
}
