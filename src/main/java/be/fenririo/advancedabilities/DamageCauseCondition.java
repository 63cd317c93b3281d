/*
 * Tests the damage cause packed by packCause as a one-element array against the cause named in the
 * first ability argument, with the persistent flag choosing whether a match or a mismatch passes.
 */
package be.fenririo.advancedabilities;

import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Class which handles damage cause conditions
 * 
 */
public final class DamageCauseCondition extends Condition {

	@Override
	public final boolean check(final Object list) {

		// [DamageCause]
		Object[] attrs = (Object[]) list;

		// When the persistent flag is false the check passes only if the causes are equal; when it
		// is true it passes only if they differ. An argument that names no DamageCause makes
		// valueOf throw IllegalArgumentException.
		if ((getArguments().isPersistent()) == (attrs[0] != EntityDamageEvent.DamageCause
				.valueOf(String.valueOf(getArguments().getArgumentsArray()[0]))))
			return true;

		return false;

	}

	public final Object packCause(final EntityDamageEvent.DamageCause cause){
		
		return new Object[] {cause};
		
	}
	
	public DamageCauseCondition(final ConditionFactory factory, final AbilityArguments args) {

		super(factory, args);

	}

}
