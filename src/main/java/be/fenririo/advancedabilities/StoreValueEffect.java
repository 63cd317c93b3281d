/*
 * Records a numeric value for an ability on an online player's data. apply reads context, player
 * and depth from the array packArgs builds, resolves an ability name and an amount from the first
 * two configured arguments, and stores the amount under that ability in a nested stats map.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;

import org.bukkit.entity.Player;

public final class StoreValueEffect extends AbstractEffect {
    public StoreValueEffect(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        // Players not in the registry are skipped, so getOrLoad below only runs for registered
        // players.
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return;
        }
        final Ability2 ability = AbilityRegistry.getAbility(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth));
        if (ability == null) {
            return;
        }
        // Double.valueOf throws NumberFormatException if the resolved text is not a number.
        final double amount = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth));
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (!holder.getStats().containsKey(StringCodec.decode(""))) {
            holder.getStats().put(StringCodec.decode(""), new HashMap<>());
        }
        ((HashMap<Object, Object>) holder.getStats().get(StringCodec.decode(""))).put(ability, amount);
    }
}
