// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer extends org.bukkit.entity.AnimalTamer {
    boolean isOnline();

    String getName();

    UUID getUniqueId();

    Player getPlayer();

    boolean isOp();

    void setOp(boolean value);
}
