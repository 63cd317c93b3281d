/*
 * Keeps a static list of all abilities from two sources: handles read by AbilityLoader, and
 * creators supplied by other plugins that implement AbilityCreatorLoader or
 * AbilityMultiCreatorLoader. The expected order is prepare, then load, activate and validate. Ids
 * stay unique on a first-come basis: a handle with an existing id is dropped silently, and a
 * creator with one is rejected with an error log. The getters return the live lists, so callers
 * see and can change registry state directly.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.AbilityCreatorLoader;
import be.fenririo.api.advancedabilities.ability.AbilityMultiCreatorLoader;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class AbilityRegistry {
    /**
     * Every registered ability of either kind, in registration order; getAbility scans it front to
     * back.
     */
    private static final List<Ability2> abilities = new ArrayList<>();
    /**
     * Only the handles from the loader; reset walks this list to unregister their group listeners.
     */
    private static final List<AbilityHandle> loadedAbilities = new ArrayList<>();
    private static AbilityLoader loader = new AbilityLoader();

    public enum AbilityType {
        CREATOR,
        HANDLE
    }

    public static void prepare(final PluginLogger logger) {
        // reset runs while the old loader is still in place, so the old loader is the one cleared
        // before it is replaced.
        reset();
        loader = new AbilityLoader();
    }

    public static void load(final PluginLogger logger) {
        for (final AbilityHandle ability : loader.loadAbilities(logger)) {
            // Because load runs before activate, a handle claims an id before any plugin creator
            // with the same id.
            if (getAbility(ability.getId()) == null) {
                abilities.add(ability);
                loadedAbilities.add(ability);
            }
        }
    }

    public static void activate(final PluginLogger logger) {
        // A plugin that implements both interfaces contributes its single ability and its list.
        for (final Plugin other : Bukkit.getPluginManager().getPlugins()) {
            if (other instanceof AbilityCreatorLoader) {
                add(logger, ((AbilityCreatorLoader) other).getAbility());
            }
            if (other instanceof AbilityMultiCreatorLoader) {
                for (final AbilityCreator creator : ((AbilityMultiCreatorLoader) other).getAbilities()) {
                    add(logger, creator);
                }
            }
        }
    }

    private static void add(final PluginLogger logger, final AbilityCreator creator) {
        if (creator == null) {
            return;
        }
        if (getAbility(creator.getId()) != null) {
            logger.log(PluginLogger.LoggerType.ERROR, StorageLoader.decodeString("") + creator.getId() + StorageLoader.decodeString(""));
            return;
        }
        abilities.add(creator);
        logger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString("") + creator.getId() + StorageLoader.decodeString(""));
    }

    public static void validate(final PluginLogger logger) {
        for (final AbilityHandle ability : loadedAbilities) {
            // Disabled handles are only logged; they stay in both lists.
            if (!ability.isEnabled()) {
                logger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString("") + ability.getId() + StorageLoader.decodeString(""));
            }
        }
        // The count covers handles and creators together.
        logger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString("") + abilities.size() + StorageLoader.decodeString(""));
    }

    public static void reset() {
        // Listeners must be unregistered before the lists are cleared, because after clearing
        // nothing refers to these handles.
        for (final AbilityHandle ability : loadedAbilities) {
            if (ability.getAbilityGroup() != null) {
                ability.getAbilityGroup().unregisterListeners();
            }
        }
        loader.clear();
        loadedAbilities.clear();
        abilities.clear();
    }

    public static Ability2 getAbility(final String id) {
        // A linear scan using the stored id's equals, so passing a null id returns null rather
        // than throwing.
        for (final Ability2 ability : abilities) {
            if (ability.getId().equals(id)) {
                return ability;
            }
        }
        return null;
    }

    public static List<Ability2> getAbilities() {
        return abilities;
    }

    public static List<AbilityHandle> getLoadedAbilities() {
        return loadedAbilities;
    }
}
