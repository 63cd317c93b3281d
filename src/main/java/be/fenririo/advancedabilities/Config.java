/*
 * Holds the plugin's three shared VersionedConfigFile objects and one Messages object as static
 * finals, all built once when the class is first loaded. Each extra field is an alias that refers
 * to one of these same objects, so code reading any alias sees the same file or formatter.
 * ConfigFile.unscramble only casts, so the constructor receives the given strings as they are.
 */
package be.fenririo.advancedabilities;

public final class Config {
    public static final VersionedConfigFile settings;
    public static final VersionedConfigFile menu;
    public static final VersionedConfigFile abilities;
    public static final Messages messages;

    /**
     * Aliases of settings: they hold the same reference, not copies.
     */
    public static final VersionedConfigFile MAIN, SETTINGS, INSTANCE, instance, configFile, config, general, values, labels, flags,
            features, updates, pluginConfig, parameters, items, itemSettings, defaults;
    public static final VersionedConfigFile menuConfig, mainConfig, secondaryConfig, purchaseConfig, alternatePurchaseConfig;
    public static final VersionedConfigFile abilityConfig, abilityList, abilitiesConfig;
    public static final Messages MESSAGES, formatter;

    static {
        settings = new VersionedConfigFile(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        // The chained assignment gives every alias the reference assigned to settings just above,
        // which must already be set for the aliases to read it.
        MAIN = SETTINGS = INSTANCE = instance = configFile = config = general = values = labels = flags = features = updates
                = pluginConfig = parameters = items = itemSettings = defaults = settings;
        menu = new VersionedConfigFile(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        menuConfig = mainConfig = secondaryConfig = purchaseConfig = alternatePurchaseConfig = menu;
        abilities = new VersionedConfigFile(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        abilityConfig = abilityList = abilitiesConfig = abilities;
        messages = new Messages();
        MESSAGES = formatter = messages;
    }
}
