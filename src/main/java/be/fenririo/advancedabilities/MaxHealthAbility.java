/*
 * Sets a living entity's maximum health to a number computed from the plugin's first configured
 * argument, with arguments packed by createArguments and unpacked by execute in a fixed order.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class MaxHealthAbility extends AbstractAbilityHandler
{
	
	/**
	 * Packs the values in the order execute reads them back: defender, thrower, then amount boxed
	 * as an Integer.
	 */
	public final Object createArguments(AbstractTarget defender,
			Player thrower, int amount)
	{
		return new Object[] {defender,thrower,amount};
	}

	@Override
	public void execute(Object arguments)
	{
		try
		{
			AbstractTarget defender = (AbstractTarget)((Object[]) arguments)[0];
			Player thrower = (Player)((Object[]) arguments)[1];
			int amount = (Integer)((Object[]) arguments)[2];
			// The formula is resolved against the defender, thrower and amount, and the resulting
			// text is parsed with Double.valueOf, so non-numeric text, a non-living entity or a
			// badly shaped array all end in the catch below.
			String formula = String
					.valueOf(this.getPlugin().getArgumentsArray()[0]);
			((LivingEntity) defender.getEntity())
					.setMaxHealth(Double.valueOf(getPlugin().resolveMessage(
							formula, defender, thrower, (int) amount)));
		} catch (Exception ex)
		{
			getOwner().getNotifier().report(ex);
		}
	}

	public MaxHealthAbility(HandlerLineFactory owner, AbilityArguments handle)
	{
		super(owner, handle);
	}

}
