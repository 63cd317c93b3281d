/*
 * Non-cancellable Bukkit event naming a player and an ability id, both fixed at construction. A
 * single static HandlerList, shared by all instances, is returned by getHandlers and by the static
 * getHandlerList that Bukkit uses for listener registration.
 */
package be.fenririo.api.advancedabilities.ability.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class AbilityDisableEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String abilityId;

    public AbilityDisableEvent(Player player, String abilityId) {
        this.player = player;
        this.abilityId = abilityId;
    }

    public final Player getPlayer() {
        return player;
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
