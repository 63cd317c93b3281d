/*
 * Keeps the custom ability definitions that other plugins register, and fires their CreatorEvents.
 * registerAbility stores an AbilityInfo, adds the name through CustomEventTrigger.register, then
 * logs and sends a notification. findAbility and getNames only read the stored set.
 * callCreatorEvent passes an event to Bukkit's plugin manager, where CustomEventTrigger listeners
 * pick it up by id.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.custom.CreatorEvent;
import be.fenririo.api.advancedabilities.ability.event.custom.TargetType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class CustomTriggerRegistry {

    /**
     * Read once during class initialization, so the class must first be used after Bukkit has a
     * running server.
     */
    private static final PluginManager pluginManager;
    /**
     * A HashSet, so iteration order, and with it the order from getNames, is unspecified.
     */
    private static final HashSet<AbilityInfo> definitions = new HashSet<>();

    static {
        pluginManager = Bukkit.getPluginManager();
    }

    /**
     * Produces one describe() string per stored definition.
     */
    public static List<String> getNames() {
        final List<String> abilityNames = new ArrayList<>();

        Iterator<AbilityInfo> iterator1 = definitions.iterator();
        while (iterator1.hasNext()) {
            final AbilityInfo info = iterator1.next();
            abilityNames.add(info.describe());
        }
        return abilityNames;
    }

    /**
     * A linear scan that returns the first definition whose name equals targetName, or null when
     * none does. If two definitions share a name, which one is found depends on set order.
     */
    public static AbilityInfo findAbility(String targetName) {
        final Iterator<AbilityInfo> iterator1 = definitions.iterator();
        while (iterator1.hasNext()) {
            final AbilityInfo rec = iterator1.next();
            if (rec.getName().equals(targetName)) return rec;
        }
        return null;
    }

    /**
     * The definition is stored before the name is added to CustomEventTrigger. The log line and
     * the notification both embed the calling plugin's name and the ability name.
     */
    public static void registerAbility(String abilityName, TargetType[] compatibility, String[] aliases, Plugin callerPlugin) {
        definitions.add(new AbilityInfo(abilityName, compatibility, aliases, callerPlugin));
        CustomEventTrigger.register(abilityName);
        AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.INFO, AbilityHandlerFactory.xorText("")+callerPlugin.getName()+ProgressBar.decodeString("")+abilityName+AbilityHandlerFactory.xorText(""));
        AdvancedAbilities.getInstance().getNotifier().sendNotification(ProgressBar.decodeString("")+callerPlugin.getName()+AbilityHandlerFactory.xorText("")+abilityName+ProgressBar.decodeString(""));
    }

    /**
     * Bukkit's callEvent runs every registered handler before it returns.
     */
    public static void callCreatorEvent(CreatorEvent event) {
        pluginManager.callEvent(event);
    }
}
