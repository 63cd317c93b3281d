/*
 * Ability action that adds an amount, resolved from the action's first argument, to the target
 * player's food level and caps the result at 20. Any exception, such as a failed cast or an amount
 * that cannot be parsed, is logged through the owner's notifier instead of being thrown.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class FoodAction extends AbstractAbilityHandler {

	@Override
	public void execute(final Object input) {
		try {
			final Object[] arguments = (Object[]) input;
			final Player player = (Player) ((AbstractTarget) arguments[0]).getEntity();
			// The resolved text is parsed as a double and then truncated, so "3.7" adds 3.
			final int hunger = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
					(AbstractTarget) arguments[0], (Player) arguments[1], ((Integer) arguments[2]))).intValue();
			final int newHunger = player.getFoodLevel() + hunger;
			// Example: a food level of 15 plus 8 is 23, which is stored as 20.
			player.setFoodLevel(newHunger >= 20 ? 20 : newHunger);
		} catch (final Exception e) {
			getOwner().getNotifier().log(e);
		}
	}

	public FoodAction(HandlerLineFactory builder, AbilityArguments args) {
		super(builder, args);
	}

	public final Object packArguments(AbstractTarget context, Player casterPlayer, int level) {
		return new Object[] {context, casterPlayer, level};
	}
}
