/*
 * Sets a target entity on fire for a configured number of seconds.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class FireEffect extends AbstractAbilityHandler {
    public FireEffect(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    /**
     * The array order target, player, depth matches the casts in execute.
     */
    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        try {
            // The resolved seconds become ticks at 20 per second, so "2.5" gives 50 ticks;
            // non-numeric text throws and is logged instead.
            final double seconds = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, (Player) ((Object[]) args)[1], (Integer) ((Object[]) args)[2]));
            context.getEntity().setFireTicks((int) (seconds * 20.0D));
        } catch (Exception e) {
            getOwner().getNotifier().logError(e);
        }
    }
}
