/*
 * Fires the same ability event a configured number of times. apply unpacks the 14-slot array built
 * by packArguments and calls fireEvent once per iteration, passing those values unchanged. Any
 * exception, such as a bad cast or an unparsable count, is logged through the owner's notifier.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * This ability repeats the same action a given amount of times.
 */
public final class RepeatAbility extends AbstractEffect {

	public RepeatAbility(AbilityManager obj, final AbilityArguments def) {
		super(obj, def);
	}

	@Override
	public void apply(Object obj) {
		
		AbstractTarget context = ((AbstractTarget) ((Object[]) obj)[0]);
		Player player = ((Player) ((Object[]) obj)[1]);
		
		try {
			
			// The count is resolved and truncated again on every pass, because it sits in the loop
			// condition. "2.7" gives two events, and zero or a negative value gives none.
			for (int k=0;k<Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
					context, player, ((Integer) ((Object[]) obj)[13]))).intValue();k++){
			
			((AbilityListener) ((Object[]) obj)[2]).fireEvent(getArguments().getDisplayName(),
					getArguments().getPrefix(), EffectKeys.decodeString(""),
					player,
					((Entity[]) ((Object[]) obj)[3]),
					((BlockDropInfo) ((Object[]) obj)[4]),
					((double) ((Object[]) obj)[5]),
					((EntityDamageEvent) ((Object[]) obj)[6]),
					( ((EntityDamageEvent.DamageCause) ((Object[]) obj)[7])),
					( ((double) ((Object[]) obj)[8])),
					((Cancellable) ((Object[]) obj)[9]), (ItemStack) ((Object[]) obj)[10],
					((StringHolder) ((Object[]) obj)[11]), ((String) ((Object[]) obj)[12]),
					((Integer) ((Object[]) obj)[13]), getArguments().isSilent());
			}
		} catch (Exception ex) {
			// A null in slot 5 or 8 fails when unboxed to double, and that failure ends up logged
			// here too.
			getOwner().getNotifier().logError(ex);
		}
	}
	
	/**
	 * An internal method used to bundle multiple objects into a single object
	 *
	 * @return an appropriately constructed object array
	 */
	public final Object packArguments(AbstractTarget packArg, Player packArg0,
			AbilityListener packArg1, Entity[] packArg2, BlockDropInfo packArg3, double packArg4,
			EntityDamageEvent packArg5, EntityDamageEvent.DamageCause packArg6, double packArg7, Cancellable packArg8,
			ItemStack packArg9, StringHolder packArg10, String packArg11, int packArg12) {
		
		// The slot order must match the casts in apply. The doubles in slots 5 and 8 and the int
		// in slot 13 are boxed.
		return new Object[]{packArg, packArg0, packArg1, packArg2, packArg3, packArg4, packArg5, packArg6, packArg7, packArg8, packArg9, packArg10, packArg11, packArg12};
	}
}
