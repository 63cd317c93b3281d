/*
 * Chooses up to three protection backends once, at construction, from which plugins are enabled
 * and whether each hook's classes can be loaded, and keeps each one or null. Later queries only
 * use the backends that were found. isExcluded turns the access strings into per-kind value lists
 * through normalizeEntries and parseEntries and asks the world check and each backend in turn.
 * areAllied and isInRegion pass straight to one backend and answer false when it is absent. The
 * static plugin field means the AdvancedAbilities instance must exist before this class is first
 * loaded.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;

public final class ProtectionChecker {

    /**
     * Each backend field is null when its plugin is disabled or its classes are missing, so every
     * query checks for null before using it.
     */
    private final ProtectionRule areaGuard;
    private final TownTargetFilter zoneGuard;
    private final TargetFilter regionGuard;

    /**
     * Collects the values of every normalized entry whose key matches the given prefix; a matching
     * entry must contain the split separator, since element 1 of the split is read.
     */
    private List<String> parseEntries(String prefix, Collection<String> list) {
        List<String> result = new ArrayList<>();
        for (String entry : normalizeEntries(list)) {
            // The prefix is uppercased because normalizeEntries uppercases the key part of each
            // entry, so keys match regardless of the case they were written in.
            if (entry.contains(prefix.toUpperCase() + AbilityModule2.decode(""))) {
                if (entry.contains(FileArchiver.decode(""))) {
                    // Multi-value form: after one marker is removed, the second field is split
                    // again and all of its pieces are added.
                    Collections.addAll(result, entry.replace(AbilityModule2.decode(""), "").split(FileArchiver.decode(""))[1].split(AbilityModule2.decode("")));
                    continue;
                }

                // Single-value form: only the field after the first separator is kept, and any
                // later fields are dropped.
                result.add(entry.replace(FileArchiver.decode(""), "").split(AbilityModule2.decode(""))[1]);
            }
        }
        return result;
    }

    /**
     * Read once at class initialization, not per instance.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public ProtectionChecker(PluginLogger logger) {
        // The start and end messages go through the logger passed in, while every message in
        // between goes through the plugin's own logger.
        logger.log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
        // The region backend is tried only when both of the plugin checks on this and the next
        // branch pass.
        if (!org.bukkit.Bukkit.getPluginManager().isPluginEnabled(AbilityModule2.decode(""))) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
            regionGuard = null;
        } else if (!org.bukkit.Bukkit.getPluginManager().isPluginEnabled(AbilityModule2.decode(""))) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
            regionGuard = null;
        } else {
            WorldGuardHook legacyHook = new WorldGuardHook();
            WorldGuardRegionHook regionHook = new WorldGuardRegionHook();
            // Each hook is only usable when none of the classes it needs are missing
            Collection<String> regionHookMissing = MissingClassFinder.findMissingClasses(new WorldGuardRegionHook());
            Collection<String> legacyHookMissing = MissingClassFinder.findMissingClasses(new WorldGuardHook());
            // The region hook is preferred, and the legacy hook is used only when the region hook
            // lacks classes and the legacy hook lacks none.
            if (regionHookMissing.isEmpty()) {
                plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, AbilityModule2.decode(""));
                regionGuard = regionHook.init();
            } else if (legacyHookMissing.isEmpty()) {
                plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
                regionGuard = legacyHook.hook();
            } else {
                // When both hooks lack classes, the warning lists both sets of missing class
                // names.
                plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityModule2.decode("") + regionHookMissing + FileArchiver.decode("") + legacyHookMissing + AbilityModule2.decode(""));
                regionGuard = null;
            }
        }
        // For the area backend, TownyProtection is tried first, and the faction hook is tried only
        // if TownyProtection's aliases cannot all be loaded and the faction plugin check passes.
        if (!org.bukkit.Bukkit.getPluginManager().isPluginEnabled(FileArchiver.decode(""))) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, AbilityModule2.decode(""));
            areaGuard = null;
        } else {
            boolean townHookUsable = MissingClassFinder.findMissingClasses(TownyProtection.getAliases()).isEmpty();
            if (townHookUsable) {
                areaGuard = new TownyProtection();
                plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
            } else {
                if (!org.bukkit.Bukkit.getPluginManager().isPluginEnabled(AbilityModule2.decode(""))) {
                    plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
                    areaGuard = null;
                } else {
                    FactionProtection factionHook = new FactionProtection();
                    Collection<String> missingClasses = MissingClassFinder.findMissingClasses(factionHook);
                    if (!missingClasses.isEmpty()) {
                        // The warning wording depends only on whether exactly one class or several
                        // are missing.
                        if (missingClasses.size() < 2) {
                            plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityModule2.decode("") + missingClasses + FileArchiver.decode(""));
                        } else {
                            plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityModule2.decode("") + missingClasses + FileArchiver.decode(""));
                        }
                        areaGuard = null;
                    } else {
                        plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, AbilityModule2.decode(""));
                        areaGuard = factionHook;
                    }
                }
            }
        }
        // The zone backend is set only when its plugin is enabled and no class TownTargetFilter
        // needs is missing.
        if (!org.bukkit.Bukkit.getPluginManager().isPluginEnabled(FileArchiver.decode(""))) {
            plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, AbilityModule2.decode(""));
            zoneGuard = null;
        } else {
            TownTargetFilter townFilter = new TownTargetFilter();
            Collection<String> missingClasses = MissingClassFinder.findMissingClasses(townFilter);
            if (missingClasses.isEmpty()) {
                plugin.getPluginLogger().log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
                zoneGuard = townFilter;
            } else {
                plugin.getPluginLogger().log(PluginLogger.LoggerType.WARNING, AbilityModule2.decode("") + missingClasses + FileArchiver.decode("") + missingClasses + AbilityModule2.decode(""));
                zoneGuard = null;
            }
        }
        logger.log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
    }

    /**
     * Only the area backend decides alliance, and the zone and region backends are never consulted
     * here.
     */
    public final boolean areAllied(PlayerData user, PlayerData target) {
        if (areaGuard != null) {
            return areaGuard.areAllied(user, target);
        }
        return false;
    }

    /**
     * An entry with a separator keeps an uppercased key and its second field, dropping anything
     * after that. An entry without one is uppercased whole.
     */
    private ArrayList<String> normalizeEntries(Collection<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String s : list) {
            if (s.contains(FileArchiver.decode(""))) {
                result.add(s.split(AbilityModule2.decode(""))[0].toUpperCase() + FileArchiver.decode("") + s.split(AbilityModule2.decode(""))[1]);
                continue;
            }
            result.add(s.toUpperCase());
        }
        return result;
    }

    /**
     * Checks run in a fixed order, world names first, then region, area and zone, and the method
     * returns true on the first match. It is false if nothing matches or no backend is present.
     */
    public final boolean isExcluded(PlayerData holder, Location location, List<String> accessStrings) {
        for (String world : parseEntries(AbilityModule2.decode(""), accessStrings)) {
            // World names are compared exactly and case-sensitively, and the location's world must
            // not be null.
            if (location.getWorld().getName().equals(world)) {
                return true;
            }
        }
        // A null holder passes a null player to the region backend.
        if (regionGuard != null && regionGuard.matches(holder != null ? holder.getSession().getPlayer() : null, regionGuard.toTarget(location), parseEntries(FileArchiver.decode(""), accessStrings))) {
            return true;
        }
        if (areaGuard != null) {
            if (areaGuard.matchesLocation(location, parseEntries(AbilityModule2.decode(""), accessStrings))) {
                return true;
            }
        }
        if (zoneGuard != null) {
            if (zoneGuard.matchesLocation(location, parseEntries(FileArchiver.decode(""), accessStrings))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the single region name as a one-item access list without normalizing it, so it reaches
     * the backend exactly as given.
     */
    public final boolean isInRegion(PlayerData holder, Location location, String region) {
        if (regionGuard != null) {
            ArrayList<String> accessStrings = new ArrayList<>();
            accessStrings.add(region);
            return regionGuard.matches(holder != null ? holder.getSession().getPlayer() : null, regionGuard.toTarget(location), accessStrings);
        }
        return false;
    }

}
