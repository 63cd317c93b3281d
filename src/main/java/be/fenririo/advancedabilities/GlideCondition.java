/*
 * Passes when the entity's gliding state differs from the persistent flag, so a persistent flag
 * with a non-gliding entity returns true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;

public final class GlideCondition
extends Condition {
	@Override
	public final boolean check(Object context) {
		if (this.getArguments().isPersistent() != ((LivingEntity)((Object[])context)[0]).isGliding()) {
			return true;
		}
		return false;
	}

	public final Object createArgs(LivingEntity livingEntity) {
		return new Object[]{livingEntity};
	}

	public GlideCondition(ConditionFactory value, AbilityArguments a) {
		super(value, a);
	}
}
