/*
 * Ability action that sets whether the target entity collides, taking the boolean from its first
 * argument resolved for the target, player and level.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * The CollisionAbility enables or disables collision.
 */
public final class CollisionAbility extends AbstractAbilityHandler {
    /**
     * Packs the values in the order execute reads them: target at 0, player at 1, level at 2.
     */
    public final Object packParams(AbstractTarget context2, Player player, int level) {
        return new Object[]{context2, player, level};
    }

    public CollisionAbility(HandlerLineFactory dispatcher, AbilityArguments spec) {
        super(dispatcher, spec);
    }

    @Override
    public void execute(Object params2) {
        // Boolean.valueOf is true only for "true" in any case, so any other resolved text turns
        // collision off; a target that is not a LivingEntity fails the cast and is logged.
        try {
            ((LivingEntity) ((AbstractTarget) ((Object[]) params2)[0]).getEntity()).setCollidable(Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[2]).intValue())));
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }
}
