/*
 * Contract for deciding whether two players are allied and whether a location matches a list of
 * string entries.
 */
package be.fenririo.advancedabilities;

import java.util.List;

import org.bukkit.Location;

public interface ProtectionRule
{
    boolean areAllied(final PlayerData user, final PlayerData target);

    boolean matchesLocation(final Location location, final List<String> entries);
}
