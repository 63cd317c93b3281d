/*
 * Answers "where" with a WorldGuard region query and "does it match" by delegating to the filter
 * that WorldGuardHook.hook() returns. init must run before toTarget or matches, because both
 * fields stay null until then.
 */
package be.fenririo.advancedabilities;

import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class WorldGuardRegionHook implements TargetFilter, AliasProvider
{
    private TargetFilter regionRules;
    private RegionQuery query;

    public final TargetFilter init() {
        this.regionRules = new WorldGuardHook().hook();
        this.query = WorldGuardPlugin.inst().getRegionContainer().createQuery();
        return this;
    }

    @Override
    public final Object toTarget(final Location location) {
        // The target is the set of regions that apply at the location; matches compares region ids
        // against it.
        return this.query.getApplicableRegions(location);
    }

    @Override
    public final boolean matches(final Player player, final Object target, final List<String> entries) {
        return this.regionRules.matches(player, target, entries);
    }

    @Override
    public final String[] getAliases() {
        return new String[] { AbilityBuilder.decodeString(""), BossBarHelper.decodeString(""), AbilityBuilder.decodeString("") };
    }
}
