/*
 * A condition that compares area permission with the persistent flag. schedule packs the target,
 * player and listener, and check asks the listener whether the player is allowed at the target's
 * location.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class AllowedAreaCondition extends Condition {

    public AllowedAreaCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object schedule(final AbstractTarget context, final Player player, final AbilityListener listener) {
        return new Object[]{context, player, listener};
    }

    @Override
    public final boolean check(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        // With isPersistent false the check passes when the player is allowed there; with it true,
        // it passes only when the player is not allowed.
        return getArguments().isPersistent() != ((AbilityListener) ((Object[]) args)[2]).isAllowedAt(player, context.getLocation());
    }
}
