/*
 * A condition that passes when a stored string equals, ignoring case, the message resolved from
 * the first configured argument. isPersistent inverts the outcome.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class TextAbility extends Condition {

    public TextAbility(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final StringHolder state, final int level) {
        // check reads these by index: 0 context, 1 player, 2 state holder, 3 level.
        return new Object[]{context, player, state, level};
    }

    @Override
    public final boolean check(final Object args) {
        final StringHolder state = (StringHolder) ((Object[]) args)[2];
        final String expected = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[3]).intValue());
        // A null stored value never matches. It yields false, or true when isPersistent inverts
        // it. For example, "Fire" matches an expected value of "fire".
        return getArguments().isPersistent() != (state.getValue() != null && state.getValue().equalsIgnoreCase(expected));
    }
}
