/*
 * A condition that holds when the entity's collidable flag differs from the argument's
 * isPersistent() value. packArguments wraps the entity in the one-element array that check()
 * casts, and that element must be a LivingEntity.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public final class CollidableCondition extends Condition
{
	public CollidableCondition(final ConditionFactory abilityFactory2, final AbilityArguments abilityArguments) {
		super(abilityFactory2, abilityArguments);
	}
	
	@Override
	public final boolean check(final Object o) {
		if (this.getArguments().isPersistent() != ((LivingEntity)((Object[])o)[0]).isCollidable()) {
			return true;
		}
		return false;
	}
	
	public final Object packArguments(final Entity entity) {
		return new Object[] { entity };
	}
}
