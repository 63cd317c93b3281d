/*
 * Cancellable Bukkit event carrying the player, target, ability id, level and an information
 * string, all fixed at construction. One static HandlerList backs both getHandlers and the static
 * getHandlerList that Bukkit uses to register listeners. The cancel flag is the only mutable
 * state: it starts false, and listeners change it through setCancelled.
 */
package be.fenririo.api.advancedabilities.ability.event;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class AbilityCallEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled = false;
    private final Player player;
    private final String abilityId;
    private final int level;
    private final Target target;
    private final String information;

    /**
     * The parameter order differs from the field order, with target second and the id third, so
     * positional calls must follow this order.
     */
    public AbilityCallEvent(Player player, Target target, String id, int level, String information){
        this.player = player;
        this.level = level;
        this.information = information;
        this.abilityId = id;
        this.target = target;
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

    public final String getInformation() {
        return information;
    }

    public final Target getTarget() {
        return target;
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
}
