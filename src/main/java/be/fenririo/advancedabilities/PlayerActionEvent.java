/*
 * Bukkit event carrying one player, with the static handler list that Bukkit requires of every
 * event.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class PlayerActionEvent extends Event {
    /**
     * Shared by all instances; getHandlers and the static getHandlerList must return this same
     * list for listeners to register.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;

    public final Player getPlayer() {
        return player;
    }

    public PlayerActionEvent(Player player) {
        this.player = player;
    }

    public final HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
