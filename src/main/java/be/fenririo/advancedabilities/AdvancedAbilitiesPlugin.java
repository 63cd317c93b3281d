/*
 * Sets up and tears down the ability plugin on a Bukkit server. The constructor builds the logger,
 * the two message senders, the error collector, the configuration map and the activation checker,
 * and it chooses a server adapter for the running server version. initialize() checks readiness,
 * loads the configuration into a ByteConfig and then creates the managers in a fixed order around
 * the AbilityRegistry prepare, load and activate calls. shutdown() does nothing unless a config
 * exists and the plugin is ready; otherwise it re-enables through AbilityRegistry2, clears every
 * manager field except abilityLoader, and resets the logger. Manager getters return null until
 * initialize() has run.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedAbilitiesPlugin extends JavaPlugin
{
    private final PluginLogger logger;
    private final MessageSender formatter;
    private final PrefixMessenger messenger;
    private final String serverVersion;
    private final ServerAdapter serverAdapter;
    private final ParameterMap configuration;
    private final ActivationChecker listenerRegistry;
    /**
     * Set by initialize() from the activation checker's ping; while it is false, shutdown()
     * returns without doing anything.
     */
    private boolean ready;
    /**
     * Set to true when the ping in initialize() fails; nothing in this class sets it back to
     * false.
     */
    public boolean hasErrors = false;
    private ByteConfig config;
    private Settings pluginData;
    private SoundManager abilityManager;
    private ProtectionChecker updateChecker;
    private PermissionRegistrar abilityLoader;
    private AbilityBackendSelector dataStore;
    private PlaceholderHelper playerBridge;
    private ManaManager integration;
    private HologramFactory settingsManager;
    private PlayerSessionManager scheduler;
    private StorageLoader messageHandler;
    private HandlerRegistry playerStates;
    private HologramManager updater;
    private AbilitiesCommand metrics;
    private VersionChecker listener;
    /**
     * Holds whatever setInstance last stored and is null until that happens; this class never
     * calls setInstance itself.
     */
    private static AdvancedAbilities instance;
    private final ErrorCollector notifier;
    /**
     * Filled from UpdateChecker.fetch(true) during initialize() and set back to 0 by shutdown().
     */
    private int limit;

    public AdvancedAbilitiesPlugin()
    {
        logger = new PluginLogger();
        final ColorFormatter styles = new ColorFormatter(ChatColor.AQUA, ChatColor.GRAY, ChatColor.RED);
        formatter = new MessageSender(styles, logger);
        messenger = new PrefixMessenger(styles, logger);
        // Splits the package name of the server implementation class on a separator and keeps
        // element 3, so a package name with fewer than four parts throws
        // ArrayIndexOutOfBoundsException while the plugin is being constructed.
        serverVersion = Bukkit.getServer().getClass().getPackage().getName().split(EventStrings.decodeString(""))[3];
        // Built before the version check because the fallback branch records a message through it.
        notifier = new ErrorCollector(formatter, messenger, logger);
        // The markers are tested in order and the first one contained in the version string picks
        // the adapter, so an earlier marker that is a substring of a later one takes precedence.
        if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter1();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter2();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter3();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter4();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter5();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter6();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter7();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter8();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter9();
        } else if (serverVersion.contains(StorageLoader.decodeString("")))
        {
            logger.log(PluginLogger.LoggerType.INFO, EventStrings.decodeString(""));
            serverAdapter = new ServerAdapter10();
        } else
        {
            // Unknown server version: report it and use the fallback adapter
            notifier.addMessage(StorageLoader.decodeString("") + serverVersion + EventStrings.decodeString(""));
            logger.log(PluginLogger.LoggerType.INFO, StorageLoader.decodeString(""));
            serverAdapter = new BaseServerAdapter();
        }
        // The configuration is always an UpdateChecker, which is what makes the cast in
        // initialize() valid.
        configuration = new UpdateChecker(null);
        listenerRegistry = new ActivationChecker();

    }

    public final PrefixMessenger getMessenger()
    {
        return messenger;
    }

    public final AbilitiesCommand getAbilitiesCommand()
    {
        return metrics;
    }

    public final ServerAdapter getServerAdapter()
    {
        return serverAdapter;
    }

    public final ParameterMap getConfiguration()
    {
        return this.configuration;
    }

    public final boolean isReady()
    {
        return ready;
    }

    public final MessageSender getFormatter()
    {
        return formatter;
    }

    public final MessageSender getMessageSender()
    {
        return formatter;
    }

    public final ConsoleCommandSender getConsole()
    {
        return getServer().getConsoleSender();
    }

    public final ErrorCollector getNotifier()
    {
        return notifier;
    }

    /**
     * Skips the check and returns true while the hologram factory is inactive; otherwise it
     * refuses two specific adapter versions, queuing a notice for each one, and accepts every
     * other version.
     */
    private boolean checkCompatibility(final HologramFactory regionProvider)
    {
        if (!regionProvider.isActive())
            return true;
        final String areasPlugin = getServerAdapter().getVersion();
        if (areasPlugin.equals(EventStrings.decodeString("")))
        {
            getNotifier().addMessage(StorageLoader.decodeString(""));
            return false;
        }
        if (areasPlugin.equals(EventStrings.decodeString("")))
        {
            getNotifier().addMessage(StorageLoader.decodeString(""));
            return false;
        }

        return true;
    }

    public final PluginLogger getPluginLogger()
    {
        return logger;
    }

    /**
     * Static, so it is shared by every instance of this class.
     */
    public static AdvancedAbilities getInstance()
    {
        return instance;
    }

    public static void setInstance(final AdvancedAbilities instance)
    {
        AdvancedAbilitiesPlugin.instance = instance;
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public final void prepare() {

    }

    public final ByteConfig getPluginConfig() {
        return config;
    }

    /**
     * getPluginConfig, getStringDecoder and getByteDecoder all return the same ByteConfig.
     */
    public final ByteConfig getStringDecoder() {
        return config;
    }

    public final ByteConfig getByteDecoder() {
        return config;
    }

    public final void shutdown() {
        if (getPluginConfig() == null || !isReady())
        {
            return;
        }
        // Runs before the fields are cleared and pairs with the AbilityRegistry2.disableAll call
        // at the end of initialize().
        AbilityRegistry2.enableAll(logger);

        // abilityLoader is not cleared here, so getPermissionRegistrar() keeps returning the old
        // registrar after shutdown.
        limit = 0;
        config = null;
        playerBridge = null;
        dataStore = null;
        messageHandler = null;
        settingsManager = null;
        playerStates = null;
        integration = null;
        pluginData = null;
        updateChecker = null;
        listener = null;
        abilityManager = null;
        updater = null;
        metrics = null;
        scheduler = null;
        logger.reset();
    }

    public final void initialize() {
        // A failed ping does not stop start-up: a message is sent, hasErrors is set, and the
        // method keeps going with a blank ByteConfig.
        ready = listenerRegistry.pingRemoteHost();
        if (!ready) {
            formatter.send(getMessenger(), EventStrings.decodeString(""));
            hasErrors = true;
        }
        FileArchiver.restoreFiles();
        PluginLogger.setup();
        // The cast relies on the constructor having assigned an UpdateChecker.
        limit = ((UpdateChecker) configuration).fetch(true);
        final ByteConfig newConfig = new ByteConfig();
        // When ready, the configuration is copied into the new ByteConfig and initialization stops
        // if the copy returns null, leaving every manager unset; when not ready, the blank
        // ByteConfig is kept as is.
        if (this.ready)
        {
            config = newConfig.copyFrom(configuration);
            if (config == null) return;
        } else
            config = newConfig;
        if (this.ready)
        {
            config = newConfig.copyFrom(configuration);
            if (config == null) return;
        }
        MaterialParser.init();


        // The SoundManager and the ManaManager get the adapter chosen in the constructor, and the
        // VersionChecker gets this plugin.
        pluginData = new Settings();
        abilityManager = new SoundManager(serverAdapter, logger);
        updateChecker = new ProtectionChecker(logger);
        abilityLoader = new PermissionRegistrar();
        dataStore = new AbilityBackendSelector(logger);
        // playerBridge and integration can remain null, the first unless isBridgeNeeded() agrees
        // and the second unless the feature flag is on, so callers of getPlaceholderHelper() and
        // getManaManager() must handle null.
        playerBridge = isBridgeNeeded() ? new PlaceholderHelper() : null;
        if (Config.features.getBoolean(StorageLoader.decodeString("")))
            integration = new ManaManager(serverAdapter);
        scheduler = new PlayerSessionManager(logger);
        listener = new VersionChecker(this).disableOnFailure();

        // Abilities are prepared, loaded and activated in that order, handed to the adapters, and
        // only after that is the session manager initialized.
        AbilityRegistry.prepare(logger);
        AbilityRegistry.load(logger);
        AbilityRegistry.activate(logger);
        AbilityAdapters.setAbilities(AbilityRegistry.getAbilities());

        scheduler.initialize(logger);
        // Only a backend that is an AbilityLevelHandler has its level-up notice reset.
        if (dataStore.getBackend() instanceof AbilityLevelHandler)
        {
            ((AbilityLevelHandler) dataStore.getBackend()).resetLevelUpNotice();
        }

        messageHandler = new StorageLoader(logger, EventStrings.decodeString(""));
        settingsManager = new HologramFactory(logger);
        playerStates = new HandlerRegistry(logger);
        // Because of the && operator, checkCompatibility and any notices it adds run only when the
        // updates flag is on; the manager is created only if both conditions pass.
        updater = Config.updates.getBoolean(StorageLoader.decodeString(""))
                && checkCompatibility(settingsManager) ? new HologramManager() : null;
        metrics = new AbilitiesCommand();

        ClassMenu.registerChatModule();
        AbilityModule.initialize(logger);

        FireworkSpawner.registerDamageListener();

        AbilityRegistry2.disableAll(logger);
    }

    /**
     * Returns true only when a named plugin is enabled, every placeholder class is found (after
     * which the placeholder API is initialized), and a settings flag is on. If classes are
     * missing, it queues a notice that lists them, worded differently for one class than for
     * several, and returns false.
     */
    private boolean isBridgeNeeded()
    {
        if (this.getServer().getPluginManager().isPluginEnabled(EventStrings.decodeString("")))
        {
            final Collection<String> failedClasses;

            if ((failedClasses = MissingClassFinder.findMissingClasses(PlaceholderHelper.getPlaceholderNames())).isEmpty())
            {
                PlaceholderHelper.initApi();
                return Config.settings.getConfiguration().getBoolean(StorageLoader.decodeString(""));
            } else
            {
                if (failedClasses.size() < 2)
                {
                    getNotifier().addMessage(StorageLoader.decodeString("") + failedClasses + EventStrings.decodeString(""));
                } else
                {
                    getNotifier().addMessage(StorageLoader.decodeString("") + failedClasses + EventStrings.decodeString(""));
                }
            }
        }
        return false;
    }

    public final PlayerSessionManager getSessionManager()
    {
        return scheduler;
    }

    public final PermissionRegistrar getPermissionRegistrar()
    {
        return this.abilityLoader;
    }

    public final VersionChecker getListener()
    {
        return listener;
    }

    public final ManaManager getManaManager() {
        return integration;
    }

    public final int getLimit()
    {
        return this.limit;
    }

    public final String getServerVersion()
    {
        return this.serverVersion;
    }

    public final ProtectionChecker getProtectionChecker()
    {
        return updateChecker;
    }

    public final SoundManager getSoundManager() {
        return abilityManager;
    }

    public final HandlerRegistry getPlayerStates() {
        return playerStates;
    }

    public final HologramFactory getHologramFactory() {
        return settingsManager;
    }

    public final PlaceholderHelper getPlaceholderHelper()
    {
        return playerBridge;
    }

    public final HologramManager getHologramManager() {
        return updater;
    }

    public final AbilityBackendSelector getBackendSelector() {
        return dataStore;
    }

    public final StorageLoader getStorageLoader() {
        return messageHandler;
    }

    public final Settings getPluginData() {
        return pluginData;
    }

    public final Settings getSettings() {
        return pluginData;
    }
}
