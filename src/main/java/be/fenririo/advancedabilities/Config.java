package be.fenririo.advancedabilities;

public final class Config {
    public static final ConfigFile2 settings;
    public static final ConfigFile2 menu;
    public static final ConfigFile2 abilities;
    public static final Messages messages;

    public static final ConfigFile2 MAIN, SETTINGS, INSTANCE, instance, configFile, config, general, values, labels, flags,
            features, updates, pluginConfig, parameters, items, itemSettings, defaults;
    public static final ConfigFile2 menuConfig, mainConfig, secondaryConfig, purchaseConfig, alternatePurchaseConfig;
    public static final ConfigFile2 abilityConfig, abilityList, abilitiesConfig;
    public static final Messages MESSAGES, formatter;

    static {
        settings = new ConfigFile2(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        MAIN = SETTINGS = INSTANCE = instance = configFile = config = general = values = labels = flags = features = updates
                = pluginConfig = parameters = items = itemSettings = defaults = settings;
        menu = new ConfigFile2(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        menuConfig = mainConfig = secondaryConfig = purchaseConfig = alternatePurchaseConfig = menu;
        abilities = new ConfigFile2(ConfigFile.unscramble(""), ConfigFile.unscramble(""), new String[0]);
        abilityConfig = abilityList = abilitiesConfig = abilities;
        messages = new Messages();
        MESSAGES = formatter = messages;
    }
}
