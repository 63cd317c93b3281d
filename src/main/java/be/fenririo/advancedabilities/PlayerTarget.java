/*
 * Target for a player at a location; isValid and matches both return true in every case.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class PlayerTarget extends AbstractTarget {
    public PlayerTarget(final Location location, final Player entity) {
        super(TextDecoder.decode(""), location, entity);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final boolean matches() {
        return true;
    }
}
