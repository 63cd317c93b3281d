package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PrefixCondition extends Condition {

    public PrefixCondition(final AbilityFactory2 owner, final Ability8 arguments) {
        super(owner, arguments);
    }

    @Override
    public final boolean test(final Object data) {
        return getPlugin().isPersistent() != getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
                (AbilityContext2) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()).startsWith(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]),
                (AbilityContext2) ((Object[])data)[0], (Player) ((Object[])data)[1], ((Integer) ((Object[])data)[2]).intValue()));
    }

    public final Object pack(AbilityContext2 context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }
}
