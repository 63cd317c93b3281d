/*
 * Strikes lightning at the target context's location; createArgs builds the Object array execute
 * unpacks, of which only the context at index 0 is read.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class LightningSkill extends AbstractAbilityHandler {
    public LightningSkill(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object createArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        // No strike happens when the location or its world is null.
        if (context.getLocation() != null && context.getLocation().getWorld() != null) {
            context.getLocation().getWorld().strikeLightning(context.getLocation());
        }
    }
}
