// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Wolf extends Animals, Tameable {
    boolean isAngry();

    void setAngry(boolean angry);
}
