package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PermissionCondition extends Condition {

    public PermissionCondition(final AbilityFactory2 factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final AbilityContext2 context, final Player player, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        final AbilityContext2 context = (AbilityContext2) ((Object[]) args)[0];
        final String permission = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context,
                (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue());
        return getArguments().isPersistent() != ((Player) context.getEntity()).hasPermission(permission);
    }
}
