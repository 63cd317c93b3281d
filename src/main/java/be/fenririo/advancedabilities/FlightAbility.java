/*
 * Ability that turns a player's permission to fly on or off from a resolved argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class FlightAbility extends AbstractAbilityHandler {

    public FlightAbility(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    @Override
    public void execute(final Object data) {
        // data is the array built by pack. Argument 0 is parsed by Boolean.valueOf, so only a
        // case-insensitive "true" enables flight and any other text disables it; a non-player
        // target fails the cast and is logged.
        try {
            ((Player) ((AbstractTarget) ((Object[]) data)[0]).getEntity()).setAllowFlight(Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                    ((Integer) ((Object[]) data)[2]).intValue())));
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }

    public final Object pack(AbstractTarget context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }
}
