// Stand-in for the WorldGuard 6 API (not the real plug-in): only what the plug-in calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import java.util.UUID;
import org.bukkit.entity.Player;

public class BukkitPlayer extends LocalPlayer {
    private final Player player;

    public BukkitPlayer(final Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    @Override
    public String getName() { return player.getName(); }

    @Override
    public UUID getUniqueId() { return player.getUniqueId(); }
}
