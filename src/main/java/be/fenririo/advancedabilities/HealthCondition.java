/*
 * Condition that compares the target entity's current health with its first argument, resolved for
 * the target, player and level and parsed as a double. When the arguments are persistent it passes
 * on health strictly above the value, otherwise strictly below, so equal health fails both ways.
 * Any exception, such as a target that is not a LivingEntity or text that is not a number, is
 * logged and fails the check.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * This class checks the health of a LivingEntity against a value.
 */
public final class HealthCondition extends Condition {
    @Override
    public final boolean check(Object params2) {
        try {
            LivingEntity livingEntity = (LivingEntity) ((AbstractTarget) ((Object[]) params2)[0]).getEntity();

            // Example: with a threshold of 10, health 12 passes in persistent mode and fails
            // otherwise.
            if (getArguments().isPersistent()) {
                if (livingEntity.getHealth() > Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[2]).intValue()))) {
                    return true;
                }
                return false;
            }

            if (livingEntity.getHealth() < Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[2]).intValue()))) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
            return false;
        }
    }

    /**
     * The parameters come in a different order from the array: player comes first here, but the
     * array puts the target at 0 and the player at 1, as check reads them.
     */
    public final Object packParams(Player player, AbstractTarget context, int level) {
        return new Object[]{context, player, level};
    }

    public HealthCondition(ConditionFactory dispatcher, AbilityArguments spec) {
        super(dispatcher, spec);
    }
}
