/*
 * Compares an entity's glowing flag with the arguments' persistent flag and passes only when the
 * two differ, for example persistent true with a non-glowing entity.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;

public final class GlowingCondition extends Condition {

	public GlowingCondition(ConditionFactory owner, AbilityArguments requirement) {
		super(owner, requirement);
	}

	@Override
	public final boolean check(Object args) {
		return getArguments().isPersistent() != ((Entity) ((Object[]) args)[0]).isGlowing();
	}

	public final Object packArgs(Entity entity) {
		return new Object[] { entity };
	}
}
