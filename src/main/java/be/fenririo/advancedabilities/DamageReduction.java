/*
 * Lowers an EntityDamageEvent's damage by an amount resolved from the first configured argument.
 * packArgs builds the Object array that execute unpacks by position: event, target, player, depth.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public final class DamageReduction extends AbstractAbilityHandler {
    public DamageReduction(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object packArgs(final EntityDamageEvent event, final AbstractTarget context, final Player player, final int depth) {
        // This order must match the indexes read in execute.
        return new Object[]{event, context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final EntityDamageEvent event = (EntityDamageEvent) ((Object[]) args)[0];
        if (event == null) {
            return;
        }
        try {
            // The argument text is resolved against the target, player and depth before parsing.
            // Text that is not a number makes Double.valueOf throw, which the catch below logs.
            final double amount = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[1], (Player) ((Object[]) args)[2], (Integer) ((Object[]) args)[3]));
            // Clamped at zero: damage 4.0 with amount 6.0 gives 0.0, not -2.0. A negative amount
            // raises damage: 4.0 minus -2.0 gives 6.0.
            event.setDamage(Math.max(0.0D, event.getDamage() - amount));
        } catch (Exception e) {
            // On any error the damage is left as it was.
            getOwner().getNotifier().logError(e);
        }
    }
}
