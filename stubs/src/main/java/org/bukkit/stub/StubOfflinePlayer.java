// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** A player known by name and UUID who is not (or no longer) online. */
public class StubOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID uniqueId;
    private boolean op;

    public StubOfflinePlayer(final String name, final UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public StubOfflinePlayer(final Player player) {
        this(player.getName(), player.getUniqueId());
        this.op = player.isOp();
    }

    @Override
    public boolean isOnline() { return getPlayer() != null; }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uniqueId; }

    @Override
    public Player getPlayer() { return Bukkit.getServer() == null ? null : Bukkit.getPlayer(uniqueId); }

    @Override
    public boolean isOp() { return op; }

    @Override
    public void setOp(final boolean value) { this.op = value; }

    @Override
    public boolean equals(final Object o) { return o instanceof OfflinePlayer && uniqueId.equals(((OfflinePlayer) o).getUniqueId()); }

    @Override
    public int hashCode() { return uniqueId.hashCode(); }

    @Override
    public String toString() { return "StubOfflinePlayer{name=" + name + "}"; }
}
