/*
 * Non-cancellable Bukkit event carrying a player, an ability id and a purchased level, all fixed
 * at construction. A single static HandlerList backs both getHandlers and the static
 * getHandlerList used for listener registration.
 */
package be.fenririo.api.advancedabilities.ability.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class AbilityLevelPurchaseEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final int level;
    private final String abilityId;

    /**
     * The ability id comes before the level here, which is the reverse of AbilityCallEvent and
     * AbilityUseEvent.
     */
    public AbilityLevelPurchaseEvent(Player player, String abilityId, int level) {
        this.player = player;
        this.level = level;
        this.abilityId = abilityId;
    }

    public int getLevel() {
        return level;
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

    public String getAbilityId() {
        return abilityId;
    }
}
