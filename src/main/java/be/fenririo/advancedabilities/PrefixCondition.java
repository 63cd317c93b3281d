package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PrefixCondition extends Condition {

    public PrefixCondition(final AbilityFactory2 owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    @Override
    public final boolean check(final Object data) {
        return getArguments().isPersistent() != getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                (AbilityContext2) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()).startsWith(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]),
                (AbilityContext2) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()));
    }

    public final Object pack(AbilityContext2 context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }
}
