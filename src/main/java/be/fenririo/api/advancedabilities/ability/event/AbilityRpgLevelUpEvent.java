/*
 * Non-cancellable Bukkit event carrying a player, an ability id and a new level, all fixed at
 * construction. All instances share one static HandlerList, returned by getHandlers and by the
 * static getHandlerList.
 */
package be.fenririo.api.advancedabilities.ability.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class AbilityRpgLevelUpEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final int level;
    private final String abilityId;

    public AbilityRpgLevelUpEvent(Player player, String abilityId, int newLevel) {
        this.player = player;
        this.level = newLevel;
        this.abilityId = abilityId;
    }

    public final Player getPlayer() {
        return player;
    }

    @Override
    public final HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Widens the stored int to double on return, so level 4 comes back as 4.0.
     */
    public double getNewLevel() {
        return level;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public String getAbilityId() {
        return abilityId;
    }
}
