/*
 * Sets the damage of an entity damage event to a number resolved from the handler's first
 * argument. createArgs packs the context, player, event and an integer into the array that execute
 * unpacks by position 0 to 3.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public final class DamageModifierAbility
extends AbstractAbilityHandler {
	public final Object createArgs(AbstractTarget context, Player player, EntityDamageEvent event, int n) {
		return new Object[]{context, player, event, n};
	}

	public DamageModifierAbility(HandlerLineFactory factory, AbilityArguments a) {
		super(factory, a);
	}

	@Override
	public void execute(Object object) {
		try {
			AbstractTarget abilityInputData = (AbstractTarget)((Object[])object)[0];
			EntityDamageEvent entityDamageEvent = (EntityDamageEvent)((Object[])object)[2];
			// The resolved text goes through Double.valueOf, so a non-numeric result throws before
			// setDamage runs, the catch logs it, and the event damage is left unchanged.
			entityDamageEvent.setDamage(Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), abilityInputData, (Player)((Object[])object)[1], ((Integer)((Object[])object)[3]).intValue())));
			return;
		}
		catch (Exception e) {
			this.getOwner().getNotifier().log(e);
			return;
		}
	}
}
