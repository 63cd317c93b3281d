/*
 * Compares the condition's first two arguments after resolving each for the target, player and
 * depth. They are compared as numbers when both parse as doubles, otherwise as plain text. By
 * default the condition passes when they are equal. The persistent flag inverts this, so it passes
 * when they differ.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class LevelEqualityCondition extends Condition {

    @Override
    public final boolean check(Object args) {
        AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        Player self = (Player) ((Object[]) args)[1];
        // The args layout matches packArgs: [0] target, [1] player, [2] depth.
        String num1 = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context, self, ((int) ((Object[]) args)[2]));
        String num2 = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), context, self, ((int) ((Object[]) args)[2]));
        try {
            // Double.equals compares the parsed values, so "1" and "1.0" count as equal. It also
            // treats 0.0 and -0.0 as different and NaN as equal to NaN.
            Double first = Double.valueOf(num1);
            Double second = Double.valueOf(num2);
            // Not persistent: unequal values fail. Persistent: equal values fail.
            if (getArguments().isPersistent() == first.equals(second))
                return false;
        } catch (Exception e) {
            // If either side fails to parse, both arguments are resolved again and compared as
            // strings; for example, "abc" against "abc" passes unless persistent.
            return getArguments().isPersistent() != getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context, self, ((int) ((Object[]) args)[2]))
                    .equals(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), context, self, ((int) ((Object[]) args)[2])));
        }
        return true;
    }

    public final Object[] packArgs(AbstractTarget context, Player self, int callDepth) {
        return new Object[]{context, self, callDepth};
    }

    public LevelEqualityCondition(ConditionFactory factory, AbilityArguments definition) {
        super(factory, definition);
    }
}
