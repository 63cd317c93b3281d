/*
 * Checks a numeric value passed in against a threshold taken from the condition's first argument,
 * which is resolved for the target, player and call depth. By default the value must be above the
 * threshold. With the persistent flag it must be below. A value equal to the threshold fails in
 * both modes, so with threshold 5 and value 5 the check fails either way.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class AbilityThresholdCondition extends Condition {

    @Override
    public final boolean check(Object args) {
        try {
            // The args layout matches packArgs: [0] target, [1] player, [2] value, [3] depth. The
            // threshold text is resolved first and then parsed as a double.
            double threshold = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0],
                    (Player) ((Object[]) args)[1], ((int) ((Object[]) args)[3]))).doubleValue();
            double value = ((double) ((Object[]) args)[2]);
            if (getArguments().isPersistent()) {
                return value < threshold;
            }
            return value > threshold;
        } catch (Exception e) {
            // A bad cast, a missing argument or an unparsable threshold is logged, and the
            // condition fails.
            getOwner().getNotifier().logException(e);
            return false;
        }
    }

    public final Object packArgs(Player player, double value, AbstractTarget context, int callDepth) {
        return new Object[]{context, player, value, callDepth};
    }

    public AbilityThresholdCondition(ConditionFactory factory, AbilityArguments definition) {
        super(factory, definition);
    }
}
