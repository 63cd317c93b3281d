/*
 * Sets a target player's flying state from a resolved plugin argument. packArgs builds the
 * three-slot array that execute unpacks: target first, player second, integer third.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class FlightAction extends AbstractAbilityHandler {

	public FlightAction(HandlerLineFactory owner, AbilityArguments requirement) {
		super(owner, requirement);
	}

	@Override
	public void execute(Object args) {
		// Boolean.valueOf gives true only for "true" in any case, so other resolved text turns
		// flight off. Any failure, such as a non-player entity, is logged and swallowed.
		try {
			((Player) ((AbstractTarget) ((Object[]) args)[0]).getEntity())
					.setFlying(
							Boolean.valueOf(
									getPlugin().resolveMessage(
											String.valueOf(getPlugin().getArgumentsArray()[0]),
											(AbstractTarget) ((Object[]) args)[0],
											(Player) ((Object[]) args)[1],
											((Integer) ((Object[]) args)[2])
													.intValue())));
		} catch (Exception e) {
			getOwner().getNotifier().logException(e);
		}
	}

	public final Object packArgs(AbstractTarget c, Player target, int string) {
		return new Object[] { c, target, Integer.valueOf(string) };
	}
}
