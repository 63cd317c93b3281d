/*
 * Condition that passes at random, with a percent chance resolved from the first argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class RandomChanceCondition extends Condition {

    public RandomChanceCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * The parameters take the player first, but the array stores the target first, which is the
     * order check reads.
     */
    public final Object packArgs(final Player player, final AbstractTarget context, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        try {
            final double chance = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                    (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue()));
            // Math.random gives [0,1), scaled to [0,100): a chance of 25 passes about a quarter of
            // calls, 100 or more always passes, below 0 never; isPersistent inverts the outcome.
            return getArguments().isPersistent() != (Math.random() * 100 <= chance);
        } catch (final Exception e) {
            // A chance that fails to parse is logged and fails the check, regardless of
            // isPersistent.
            getOwner().getNotifier().logException(e);
            return false;
        }
    }
}
