/*
 * A condition that passes when an entity's in-vehicle state differs from the ability's persistent
 * flag. wrapArguments packs the entity into the one-element array that check reads.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;

public final class InsideVehicleCondition extends Condition {

	@Override
	public final boolean check(final Object args) {
		final Entity player = (Entity) ((Object[]) args)[0];
		// For example, with persistent true and the entity riding, true != true is false and the
		// check fails.
		if (getArguments().isPersistent() != player.isInsideVehicle()) {
			return true;
		}
		return false;
	}

	public final Object wrapArguments(final Entity loadEntity) {
		return new Object[] { loadEntity };
	}

	public InsideVehicleCondition(final ConditionFactory config, final AbilityArguments arguments) {
		super(config, arguments);
	}
}
