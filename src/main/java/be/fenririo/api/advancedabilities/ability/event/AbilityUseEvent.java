/*
 * Cancellable Bukkit event carrying the player, the affected entity, the ability id, the level and
 * an event string, all fixed at construction. One static HandlerList serves both getHandlers and
 * the static getHandlerList that Bukkit uses to register listeners. The cancel flag starts false
 * and is the only field that listeners can change.
 */
package be.fenririo.api.advancedabilities.ability.event;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class AbilityUseEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled = false;
    private final Player player;
    private final String abilityId;
    private final int level;
    private final Entity entity;
    private final String event;

    /**
     * Takes the entity second and the ability id third. The event string is stored as given and
     * returned unchanged by getEvent.
     */
    public AbilityUseEvent(Player player, Entity entity, String abilityId, int level, String event){
        this.player = player;
        this.level = level;
        this.abilityId = abilityId;
        this.entity = entity;
        this.event = event;
    }

    public final int getLevel() {
        return level;
    }

    public final Player getPlayer() {
        return player;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final Entity getEntity() {
        return entity;
    }

    @Override
    public final HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public final String getAbilityId() {
        return abilityId;
    }

    public final String getEvent() {
        return event;
    }
}
