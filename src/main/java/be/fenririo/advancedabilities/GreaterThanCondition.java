/*
 * Compares two resolved numeric arguments with a strict greater-than and inverts the result when
 * the condition is persistent.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class GreaterThanCondition extends Condition {

    public GreaterThanCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * The array order target, player, level matches the casts in check.
     */
    public final Object packArgs(final AbstractTarget context, final Player player, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        try {
            final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
            final Player player = (Player) ((Object[]) args)[1];
            final int level = ((Integer) ((Object[]) args)[2]).intValue();
            final double first = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context, player, level));
            final double second = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), context, player, level));
            // Equal values fail the test: 5 against 5 gives false, or true when persistent.
            return getArguments().isPersistent() != first > second;
        } catch (final Exception e) {
            getOwner().getNotifier().logException(e);
            return false;
        }
    }
}
