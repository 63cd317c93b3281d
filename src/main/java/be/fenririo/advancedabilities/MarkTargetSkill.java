/*
 * Makes a creature target a player. createArgs packs the context, player and depth into an Object
 * array, and execute unpacks that array, reading the context at index 0 and the player at index 1.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;

public final class MarkTargetSkill extends AbstractAbilityHandler {
    public MarkTargetSkill(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object createArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        // Only Creature entities can be given a target, so for any other entity execute does
        // nothing.
        if (context.getEntity() instanceof Creature) {
            ((Creature) context.getEntity()).setTarget((Player) ((Object[]) args)[1]);
        }
    }
}
