/*
 * Contract for turning a location into a target object and matching a player and target against
 * configured entries.
 */
package be.fenririo.advancedabilities;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface TargetFilter
{
    Object toTarget(final Location location);

    boolean matches(final Player player, final Object target, final List<String> entries);
}
