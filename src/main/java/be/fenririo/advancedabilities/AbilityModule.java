/*
 * Starts the module's listeners and lets a subclass carry a second listener that is registered and
 * unregistered with it. initialize logs before and after creating the session and menu listeners.
 * It creates the bound-item ability only when a config flag is true.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class AbilityModule extends AbilityModule2 implements Listener {

    public static void initialize(PluginLogger logger) {
        logger.log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
        new PlayerSessionListener();
        new MenuClickListener();
        if (Config.pluginConfig.getBoolean(VersionChecker.decodeString(""))) {
            new BoundItemAbility();
        }
        logger.log(PluginLogger.LoggerType.INFO, FileArchiver.decode(""));
    }

    /**
     * A BoundItemAbility's nested listener is removed first, then this object's handlers.
     */
    @Override
    public final void unregisterListeners() {
        if (this instanceof BoundItemAbility) {
            HandlerList.unregisterAll(((BoundItemAbility) this).listener);
        }
        HandlerList.unregisterAll(this);
    }

    public AbilityModule() {
        super(PRIORITY.HIGH, PRIORITY.LOW);
    }

    /**
     * Both branches register this object with the plugin instance. A BoundItemAbility also has its
     * nested listener registered, before this one.
     */
    @Override
    public final void registerEvents2() {
        if (this instanceof BoundItemAbility) {
            Bukkit.getPluginManager().registerEvents(((BoundItemAbility) this).listener, AdvancedAbilities.getInstance());
            Bukkit.getPluginManager().registerEvents(this, AdvancedAbilities.getInstance());
        } else {
            Bukkit.getPluginManager().registerEvents(this, AdvancedAbilities.getInstance());
        }
    }
}
