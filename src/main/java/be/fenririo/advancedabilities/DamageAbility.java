/*
 * An ability handler that damages the target's entity by the first configured argument, after
 * resolveMessage fills that argument in for the target, player and integer in the packed array.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class DamageAbility extends AbstractAbilityHandler
{
	@Override
	public void execute(final Object o) {
		try {
			((LivingEntity)((AbstractTarget)((Object[])o)[0]).getEntity()).damage((double)Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])o)[0], (Player)((Object[])o)[1], (int)((Object[])o)[2])));
		}
		catch (Exception ex) {
			this.getOwner().getNotifier().logException(ex);
		}
	}
	
	public DamageAbility(final HandlerLineFactory abilityManager2, final AbilityArguments abilityArguments) {
		super(abilityManager2, abilityArguments);
	}
	
	public final Object packArguments(final AbstractTarget abilityContext2, final Player player, final int n) {
		return new Object[] { abilityContext2, player, n };
	}
}
