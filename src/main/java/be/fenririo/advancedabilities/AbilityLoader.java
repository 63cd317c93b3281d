/*
 * Builds the list of AbilityHandle objects from the files in an ability folder under the plugin's
 * data folder, and creates that folder when it is missing. Each file with the matching suffix
 * becomes a handle whose id is the file name with that text removed, unless AbilityRegistry
 * already has that id or construction throws. If no file was loaded or skipped as a duplicate, a
 * set of bundled default files is saved into the folder and the scan runs again. Results collect
 * in one list shared across calls until clear empties it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The AbilityLoader loads abilities.
 */
public final class AbilityLoader {
    public static final String DEFAULT_PREFIX = "";
    /**
     * Shared by every call and by the recursive reload; loadAbilities never empties it, so calling
     * it again without clear adds the handles a second time.
     */
    private final List<AbilityHandle> abilities = new ArrayList<>();
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    private File getAbilityFolder(PluginLogger logger) {
        File folder = new File(plugin.getDataFolder(), StorageLoader.decodeString(""));
        // A path that exists as a plain file also reaches mkdir, which fails and is reported.
        if (!folder.exists() || !folder.isDirectory()) {
            if (!folder.mkdir()) {
                plugin.getNotifier().report(LoaderMessages.decodeString(""));
            } else {
                logger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString(""));
            }
        }

        return folder;
    }

    /**
     * Loads all abilities stored in the abilities folder.
     */
    public final Collection<AbilityHandle> loadAbilities(PluginLogger pluginLogger) {
        // Names of bundled resources, each wrapped in a path prefix and suffix when saved, used
        // only when the folder yields no abilities.
        List<String> defaultAbilities = new ArrayList<>();
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        defaultAbilities.add(LoaderMessages.decodeString(""));
        defaultAbilities.add(StorageLoader.decodeString(""));
        File folder = getAbilityFolder(pluginLogger);

        // Becomes false once a matching file either loads or duplicates a registered id; a file
        // that fails to parse leaves it unchanged.
        boolean addDefaults = true;

        // a folder that could not be made (already reported) or read has no files, and no defaults can be saved in it
        File[] files = folder.listFiles();
        if (files == null) {
            return abilities;
        }
        for (File file : files) {
            if (file.getName().endsWith(LoaderMessages.decodeString(""))) {
                pluginLogger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString("") + file.getName() + LoaderMessages.decodeString(""));

                String id = file.getName().replace(StorageLoader.decodeString(""), "");
                // Do not load abilities with the same name that are already
                // loaded.
                boolean alreadyLoaded = false;
                for (Ability2 ability : AbilityRegistry.getAbilities()) {
                    if (ability.getId().equals(id)) {
                        alreadyLoaded = true;
                        break;
                    }
                }
                if (alreadyLoaded) {
                    // A duplicate still counts as existing content, so the defaults are not
                    // written over it.
                    addDefaults = false;
                    plugin.getNotifier().report(LoaderMessages.decodeString("") + id + StorageLoader.decodeString(""));
                    continue;
                }
                try {
                    // The AbilityHandle constructor parses the file; if it throws, nothing is
                    // added and addDefaults keeps its value.
                    abilities.add(new AbilityHandle(id));
                    addDefaults = false;
                } catch (Exception e) {
                    // If something goes wrong with parsing an ability, just
                    // ignore that ability and continue on the other ones.
                    e.printStackTrace();
                    plugin.getNotifier().report(LoaderMessages.decodeString("") + id + StorageLoader.decodeString(""));
                }
            } else if (!file.getName().equals(LoaderMessages.decodeString(""))) {
                pluginLogger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString("") + file.getName() + LoaderMessages.decodeString(""));
            }
        }

        if (addDefaults) {
            for (String name : defaultAbilities) {
                // The true flag makes saveResource replace any file of the same name.
                plugin.saveResource(StorageLoader.decodeString("") + name + LoaderMessages.decodeString(""), true);
            }
            // The second pass adds into the same shared list, so its return value is not needed
            // here.
            loadAbilities(pluginLogger);
        }

        return abilities;
    }

    /**
     * Empties the shared list; call it before reloading, or handles loaded earlier stay in it.
     */
    public final void clear() {
        abilities.clear();
    }

    /**
     * Returns the argument cast to String; a value of any other type throws ClassCastException.
     */
    public static String xorText(final Object value) {
        return (String) value;
    }
}
