/*
 * Condition comparing the target entity's name with the first argument, resolved through
 * resolveMessage. The result is isPersistent() == !equals. Example: when the names match, the
 * check passes with isPersistent() false and fails with it true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class RequirementChecker extends Condition
{
    public final Object createArgs(AbstractTarget context, Player p, int effectiveChance) {
        return new Object[]{context, p, effectiveChance};
    }

    public RequirementChecker(final ConditionFactory plugin, final AbilityArguments options) {
        super(plugin, options);
    }

    @Override
    public final boolean check(final Object args) {
        // The comparison is case-sensitive because it uses equals.
        return this.getArguments().isPersistent() == !((AbstractTarget) ((Object[]) args)[0])
                .getEntity().getName()
                .equals(this.getArguments().resolveMessage(String.valueOf(this.getArguments()
                                .getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0]
                                , (Player) ((Object[]) args)[1],
                        (int) ((Object[]) args)[2]));
    }

}
