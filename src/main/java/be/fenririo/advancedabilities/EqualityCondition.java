/*
 * A condition that compares a supplied string with a resolved argument, ignoring case, and inverts
 * the result when the arguments are marked persistent.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class EqualityCondition extends Condition {

    public EqualityCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final String value, final int level) {
        // Index 2 holds the value to test and index 3 the level, matching the reads in check.
        return new Object[]{context, player, value, level};
    }

    @Override
    public final boolean check(final Object args) {
        final String value = (String) ((Object[]) args)[2];
        final String expected = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[3]).intValue());
        // A null value never matches, so it yields false, or true when persistent; "Stone" matches
        // "stone".
        return getArguments().isPersistent() != (value != null && value.equalsIgnoreCase(expected));
    }
}
