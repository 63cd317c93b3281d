/*
 * An ability handler that gives the target's entity a potion effect. Argument 0 names the
 * PotionEffectType, argument 2 gives the duration and argument 1 the amplifier. Each number is
 * resolved by resolveMessage for the packed target, player and integer, parsed as a double, and
 * truncated to int.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class PotionEffectAbility extends AbstractAbilityHandler
{
	public PotionEffectAbility(final HandlerLineFactory abilityManager2, final AbilityArguments abilityArguments) {
		super(abilityManager2, abilityArguments);
	}
	
	@Override
	public void execute(final Object o) {
		try {
			((LivingEntity)((AbstractTarget)((Object[])o)[0]).getEntity()).addPotionEffect(new PotionEffect(PotionEffectType.getByName(String.valueOf(this.getPlugin().getArgumentsArray()[0])), Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), (AbstractTarget)((Object[])o)[0], (Player)((Object[])o)[1], (int)((Object[])o)[2])).intValue(), Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)((Object[])o)[0], (Player)((Object[])o)[1], (int)((Object[])o)[2])).intValue()));
		}
		catch (Exception ex) {
			this.getOwner().getNotifier().logException(ex);
		}
	}
	
	public final Object packArguments(final AbstractTarget abilityContext2, final Player player, final int n) {
		return new Object[] { abilityContext2, player, n };
	}
}
