/*
 * Connects ability targeting to WorldGuard region checks. hook looks the WorldGuard plugin up by
 * name and keeps it when it is a WorldGuardPlugin, logging a warning otherwise. toTarget turns a
 * location into a region set through a RegionManager method found by reflection, and matches tests
 * that set against keyword arguments or region ids. toAssociable wraps non-null players through
 * the stored plugin, so hook must have found WorldGuard before a player is checked.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.Associables;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class WorldGuardHook implements TargetFilter, AliasProvider
{
    private WorldGuardPlugin worldGuard;
    /**
     * Taken once from the plugin singleton when the class loads.
     */
    public static final AdvancedAbilities plugin;
    
    public WorldGuardHook() {
        this.worldGuard = null;
    }
    
    public final TargetFilter hook() {
        // Both branches return this, so callers get the hook even when WorldGuard is absent, and
        // worldGuard then stays null.
        if (Bukkit.getPluginManager().getPlugin(AbilityBuilder.decodeString("")) instanceof WorldGuardPlugin) {
            this.worldGuard = (WorldGuardPlugin)Bukkit.getPluginManager().getPlugin(BossBarHelper.decodeString(""));
            return this;
        }
        WorldGuardHook.plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityBuilder.decodeString(""));
        return this;
    }
    
    @Override
    public final Object toTarget(final Location atLocation) {
        Method method = null;
        RegionManager regionManager = null;
        try {
            // The method is looked up by name, with one Location parameter, on every call;
            // reflection failures print a stack trace and return null, which matches then rejects.
            method = (regionManager = WGBukkit.getRegionManager(atLocation.getWorld())).getClass().getMethod(BossBarHelper.decodeString(""), Location.class);
            return method.invoke(regionManager, atLocation);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private RegionAssociable toAssociable(final Player player) {
        if (player == null) {
            // A missing player is queried as a non-member.
            return Associables.constant(Association.NON_MEMBER);
        }
        return (RegionAssociable)this.worldGuard.wrapPlayer(player);
    }
    
    @Override
    public final String[] getAliases() {
        return new String[] { AbilityBuilder.decodeString(""), BossBarHelper.decodeString(""), AbilityBuilder.decodeString("") };
    }
    
    @Override
    public final boolean matches(final Player p, final Object regionTarget, final List<String> args) {
        // Anything other than an ApplicableRegionSet, including null, sends a notice, logs a
        // warning and fails the match.
        if (!(regionTarget instanceof ApplicableRegionSet)) {
            WorldGuardHook.plugin.getNotifier().send(BossBarHelper.decodeString(""));
            WorldGuardHook.plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityBuilder.decodeString(""));
            return false;
        }
        // A non-empty set matches at once when args contain this keyword.
        if (!((ApplicableRegionSet)regionTarget).getRegions().isEmpty() && args.contains(BossBarHelper.decodeString(""))) {
            return true;
        }
        // For each region, each argument is tried in order: three keywords map to flag queries
        // that match when the state is DENY, and any other argument matches when it equals the
        // region id, case-sensitively, unlike the keywords. The flag queries ask the whole set,
        // not the current region, so they repeat for every region.
        final Iterator<ProtectedRegion> regions = ((ApplicableRegionSet)regionTarget).iterator();
        while (regions.hasNext()) {
            final ProtectedRegion region = regions.next();
            final Iterator<String> argIterator = args.iterator();
            while (argIterator.hasNext()) {
                final String arg = argIterator.next();
                if (arg.equalsIgnoreCase(AbilityBuilder.decodeString(""))) {
                    // Matches when PVP is denied for this player.
                    if (((ApplicableRegionSet)regionTarget).queryState(this.toAssociable(p), new StateFlag[] { DefaultFlag.PVP }) != StateFlag.State.DENY) {
                        continue;
                    }
                    return true;
                }
                else if (arg.equalsIgnoreCase(BossBarHelper.decodeString(""))) {
                    // Matches when other-explosion is denied for the player or build is denied for
                    // a non-member.
                    if (((ApplicableRegionSet)regionTarget).queryState(this.toAssociable(p), new StateFlag[] { DefaultFlag.OTHER_EXPLOSION }) != StateFlag.State.DENY && ((ApplicableRegionSet)regionTarget).queryState(Associables.constant(Association.NON_MEMBER), new StateFlag[] { DefaultFlag.BUILD }) != StateFlag.State.DENY) {
                        continue;
                    }
                    return true;
                }
                else if (arg.equalsIgnoreCase(AbilityBuilder.decodeString(""))) {
                    // Matches when build is denied for this player.
                    if (((ApplicableRegionSet)regionTarget).queryState(this.toAssociable(p), new StateFlag[] { DefaultFlag.BUILD }) != StateFlag.State.DENY) {
                        continue;
                    }
                    return true;
                }
                else {
                    if (region.getId().equals(arg)) {
                        return true;
                    }
                    continue;
                }
            }
        }
        // An empty region set always ends here, as does any set where no argument hit.
        return false;
    }
    
    static {
        plugin = AdvancedAbilities.getInstance();
    }
}
