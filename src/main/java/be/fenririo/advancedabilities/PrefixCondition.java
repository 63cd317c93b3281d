/*
 * Condition that tests whether one resolved argument starts with another, with isPersistent
 * inverting the result.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PrefixCondition extends Condition {

    public PrefixCondition(final ConditionFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    @Override
    public final boolean check(final Object data) {
        // Both arguments are resolved for the packed target, player and int. Because startsWith is
        // compared with isPersistent via !=, "abc" and "ab" give true when isPersistent is false
        // and false when it is true. Exceptions propagate to the caller.
        return getArguments().isPersistent() != getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                (AbstractTarget) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()).startsWith(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]),
                (AbstractTarget) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()));
    }

    public final Object pack(AbstractTarget context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }
}
