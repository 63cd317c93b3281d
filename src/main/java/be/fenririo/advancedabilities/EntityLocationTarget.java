/*
 * A target that holds a location and an entity under a fixed TextDecoder label. isValid always
 * returns false and matches always returns true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class EntityLocationTarget extends AbstractTarget {
    public EntityLocationTarget(final Location location, final Entity entity) {
        super(TextDecoder.decode(""), location, entity);
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final boolean matches() {
        return true;
    }
}
