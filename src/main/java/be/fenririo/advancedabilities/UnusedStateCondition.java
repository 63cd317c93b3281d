/*
 * Passes when the player's loaded record holding the ability's title key matches the arguments'
 * persistent flag; packArgs wraps the player in the one-element array check expects.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class UnusedStateCondition extends Condition {

    public UnusedStateCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final Player player) {
        return new Object[]{player};
    }

    @Override
    public final boolean check(final Object args) {
        final Player player = (Player) ((Object[]) args)[0];
        final boolean used = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).hasKey(getArguments().getTitle());
        // Persistent with the key present, or neither, gives true.
        return getArguments().isPersistent() == used;
    }
}
