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
            LivingEntity livingEntity = (LivingEntity) ((AbilityContext2) ((Object[]) params2)[0]).getEntity();

            if (getArguments().isPersistent()) {
                if (livingEntity.getHealth() > Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbilityContext2) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[2]).intValue()))) {
                    return true;
                }
                return false;
            }

            if (livingEntity.getHealth() < Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbilityContext2) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[2]).intValue()))) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            getOwner().getPlugin().logException(ex);
            return false;
        }
    }

    public final Object packParams(Player player, AbilityContext2 context, int level) {
        return new Object[]{context, player, level};
    }

    public HealthCondition(AbilityFactory2 dispatcher, AbilityArguments spec) {
        super(dispatcher, spec);
    }
}
