/*
 * Sends a player the description lines for their current level of one ability, one message per
 * line, after translating & color codes.
 */
package be.fenririo.advancedabilities;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class LevelDescriptionEffect extends AbstractEffect {
    private final ServerAdapter adapter;
    private final AbilityHandle ability;

    public LevelDescriptionEffect(final ServerAdapter adapter, final AbilityHandle ability, final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
        this.adapter = adapter;
        this.ability = ability;
    }

    @Override
    public void apply(final Object args) {
        // The argument must be the Player itself; anything else throws ClassCastException.
        final Player target = (Player) args;
        // Players absent from OnlinePlayerRegistry receive nothing.
        if (!OnlinePlayerRegistry.isRegistered(target.getUniqueId(), target.getName())) {
            return;
        }
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(target.getUniqueId(), target.getName());
        // The level comes from the holder's level tracker and selects which description list the
        // level handler returns.
        for (final String line : this.ability.getLevelHandler().getDescription(holder.getLevelTracker().getLevel(this.ability))) {
            this.adapter.showMessage(holder, ChatColor.translateAlternateColorCodes('&', line));
        }
    }
}
