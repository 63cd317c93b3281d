/*
 * A condition that compares the player's level in the owning ability with a threshold resolved
 * from the first configured argument. check reads the array built by packArgs. Any exception is
 * logged and counts as not met.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class TargetCheckCondition extends Condition {

    public TargetCheckCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final Object[] values, final int level) {
        // Array layout: 0 is the player, 1 the target context, 2 the owning ability, 4 the level
        // used when resolving messages. check never reads index 3.
        return new Object[]{values[0], values[1], values[2], values[3], level};
    }

    @Override
    public final boolean check(final Object args) {
        try {
            final Player player = (Player) ((Object[]) args)[0];
            final TriggerOwner ability = (TriggerOwner) ((Object[]) args)[2];
            // Text that does not parse as a number makes Double.valueOf throw
            // NumberFormatException. The catch below then logs it, and the check returns false.
            final double required = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                    (AbstractTarget) ((Object[]) args)[1], player, ((Integer) ((Object[]) args)[4]).intValue()));
            // An owner that is not an AbilityHandle counts as level 0.
            final int level = ability instanceof AbilityHandle
                    ? OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getLevelTracker().getLevel((AbilityHandle) ability) : 0;
            // isPersistent inverts the comparison. For example, level 3 with a required value of
            // 2.5 gives true, and with isPersistent set the result is false.
            return getArguments().isPersistent() != level >= required;
        } catch (final Exception e) {
            getOwner().getNotifier().logException(e);
            return false;
        }
    }
}
