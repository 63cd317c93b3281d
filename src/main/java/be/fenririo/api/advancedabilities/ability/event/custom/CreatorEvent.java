/*
 * Cancellable Bukkit event for a creator ability, carrying the ability id, the player, an optional
 * EntityBlockPair target and a state string. One constructor leaves the damage event null and the
 * other stores an EntityDamageEvent, so getEntityDamageEvent can return null and listeners must
 * check it. A static HandlerList backs both getHandlers and getHandlerList.
 */
package be.fenririo.api.advancedabilities.ability.event.custom;

import be.fenririo.advancedabilities.EntityBlockPair;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageEvent;

public final class CreatorEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Starts false, and listeners change it only through setCancelled.
     */
    private boolean cancelled = false;

    private final Player player;
    private final EntityBlockPair target;
    private final String state;
    private final String id;
    /**
     * Null when the event is built with the four-argument constructor.
     */
    private final EntityDamageEvent entityDamageEvent;

    /**
     * Nonnull and Nullable are annotations only and nothing here checks them at run time. The
     * state parameter carries no annotation at all.
     */
    public CreatorEvent(@Nonnull String id, @Nonnull Player player, @Nullable EntityBlockPair target, String state) {
        this.id = id;
        this.player = player;
        this.target = target;
        this.state = state;
        this.entityDamageEvent = null;
    }

    public CreatorEvent(@Nonnull String id, @Nonnull Player player, @Nullable EntityBlockPair target, String state, EntityDamageEvent entityDamageEvent) {
        this.id = id;
        this.player = player;
        this.target = target;
        this.state = state;
        this.entityDamageEvent = entityDamageEvent;
    }

    public Player getPlayer() {
        return player;
    }

    public EntityBlockPair getTarget() {
        return target;
    }

    public String getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final EntityDamageEvent getEntityDamageEvent() {
        return entityDamageEvent;
    }

    public String getId() {
        return id;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
