/*
 * Ability action that adds an amount, resolved from the action's first argument, to a living
 * target's health and caps the result at that target's maximum health. The input must be the array
 * built by packArguments; any failure, such as a wrong cast or text that is not a number, is
 * logged through the owner's notifier instead of being thrown.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class HealthAction extends AbstractAbilityHandler {

    public HealthAction(HandlerLineFactory builder, AbilityArguments args) {
        super(builder, args);
    }

    @Override
    public void execute(final Object input) {
        try {
            final Object[] arguments = (Object[]) input;
            final LivingEntity entity = (LivingEntity) ((AbstractTarget) arguments[0]).getEntity();
            final double health = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
                    ((AbstractTarget) arguments[0]), (Player) arguments[1], ((Integer) arguments[2])));
            final double newHealth = entity.getHealth() + health;
            // Example: a health of 18 with a maximum of 20 plus 5 is 23, so the health is set to
            // 20.
            entity.setHealth((newHealth >= entity.getMaxHealth()) ? entity.getMaxHealth() : newHealth);
        } catch (final Exception e) {
            getOwner().getNotifier().log(e);
        }
    }

    public final Object packArguments(AbstractTarget context, Player casterPlayer, int level) {
        return new Object[]{context, casterPlayer, level};
    }
}
