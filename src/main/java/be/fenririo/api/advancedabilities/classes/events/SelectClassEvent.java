package be.fenririo.api.advancedabilities.classes.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * An event called when a user select a class
 */
public final class SelectClassEvent extends Event {
    private final String oldClassName;
    /**
     * Bukkit expects the static getHandlerList and the instance getHandlers to return this same
     * list.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final Player player;
    private final String className;

    /**
     * This event is called when an user select a class
     *
     * @param player the player who select a class
     * @param className the class name
     * @param oldClassName the old class name
     */
    public SelectClassEvent(Player player, String className, String oldClassName) {
        // The no-argument Event constructor marks this event as synchronous.
        this.player = player;
        this.className = className;
        this.oldClassName = oldClassName;
    }

    /**
     * Get the old class name
     *
     * @return the old class name
     */
    public final String getOldClassName() {
        return this.oldClassName;
    }

    /**
     * This must stay public and static, because Bukkit looks it up by reflection when registering
     * listeners for this event.
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Get the handler list
     *
     * @see HandlerList
     * @return the handler list for this event
     */
    public final HandlerList getHandlers() {
        return handlerList;
    }

    /**
     * Get the new class name
     *
     * @return the class name
     */
    public final String getClassName() {
        return this.className;
    }

    /**
     * Get the player who select a new class
     *
     * @return the player who select a class
     */
    public final Player getPlayer() {
        return this.player;
    }
}
