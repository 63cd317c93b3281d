package be.fenririo.advancedabilities;

import java.util.List;

import org.bukkit.Location;

public interface ProtectionRule
{
    boolean areAllied(final AbilityHolder2 user, final AbilityHolder2 target);

    boolean matchesLocation(final Location location, final List<String> entries);
}
