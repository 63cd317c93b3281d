/*
 * Target over a location and an entity that is valid only for LivingEntity instances and whose
 * matches check always returns true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public final class EntityTarget extends AbstractTarget {
	@Override
	public final boolean isValid() {
		return getEntity() instanceof LivingEntity;
	}

	public EntityTarget(Location l, Entity entity) {
		super(FileArchiver.decode(""), l, entity);
	}

	@Override
	public final boolean matches() {
		return true;
	}
}
