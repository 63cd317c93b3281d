/*
 * Fires the plugin's ability call and use events through the Bukkit plugin manager and reports
 * whether a listener cancelled them. Each public check builds its event only when that event's
 * handler list has registered listeners, so an unobserved event costs nothing and counts as not
 * cancelled. For an AbilityHandle the event carries its id and the holder's level for it, and any
 * other TriggerOwner gets a fixed id and level 0. callEvent2 dispatches any event, and for some
 * server versions it hands asynchronous callers' events to a main-thread task.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.event.AbilityCallEvent;
import be.fenririo.api.advancedabilities.ability.event.AbilityUseEvent;
import be.fenririo.api.advancedabilities.ability.event.target.Target;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.plugin.RegisteredListener;

/**
 * The AbilityEventDispatcher helps with firing custom events for AdvancedAbilities.
 */
public final class AbilityEventDispatcher {
    /**
     * Read once when the class initializes, so the plugin instance and its server adapter must
     * exist before any method here runs; callEvent2 compares it with fixed version strings.
     */
    private static final String configKey = AdvancedAbilities.getInstance().getServerAdapter().getVersion();

    /**
     * Fires an AbilityCallEvent that indicates that an ability will be called.
     */
    @Nullable
    private static Cancellable fireAbilityCall(Player player, Target target, TriggerOwner ability, PlayerData abilityHolder, String parameters) {
        // Skips building the event when nothing listens; callers then treat the null result as not
        // cancelled.
        if (AbilityCallEvent.getHandlerList().getRegisteredListeners().length <= 0) {
            return null;
        }
        final AbilityCallEvent e2;
        if (ability instanceof AbilityHandle) {
            AbilityHandle ability2 = (AbilityHandle) ability;
            // The level comes from the holder's level tracker for this ability.
            e2 = new AbilityCallEvent(player, target, ability2.getId(), abilityHolder.getLevelTracker().getLevel(ability2), parameters);
        } else {
            e2 = new AbilityCallEvent(player, target, Settings.decodeString(""), 0, parameters);
        }

        // callEvent runs the listeners before it returns, so the cancelled flag is final when the
        // event is handed back.
        Bukkit.getServer().getPluginManager().callEvent(e2);
        return e2;
    }

    public static boolean isAbilityCallCancelled(Player player, Target target, TriggerOwner ability, PlayerData abilityHolder, String parameters) {
        Cancellable event;
        // A null result, meaning no listeners, falls through to false.
        if ((event = fireAbilityCall(player, target, ability, abilityHolder, parameters)) != null && event.isCancelled()) {
            return true;
        }
        return false;
    }

    public static boolean isAbilityUseCancelled(Player player, Entity target, TriggerOwner ability, PlayerData abilityHolder, String parameters) {
        Cancellable event;
        if ((event = fireAbilityUse(player, target, ability, abilityHolder, parameters)) != null && event.isCancelled()) {
            return true;
        }
        return false;
    }

    public static void callEvent2(RegisteredListener[] registeredListeners, Event event, boolean async) {
        // With an empty listener array nothing is dispatched at all.
        if (registeredListeners.length <= 0) {
            return;
        }

        // The async flag matters only for the matched versions; any other version dispatches
        // directly on the current thread.
        if (configKey.equals(ProgressBar.decodeString(""))
                || configKey.equals(Settings.decodeString(""))
                || configKey.equals(ProgressBar.decodeString(""))) {

            if (async) {
                // Asynchronous callers hand the dispatch to a ScheduledTask.MainThread runnable,
                // and the method returns without waiting for the listeners.
                new ScheduledTask.MainThread(new Runnable() {
                    @Override
                    public void run() {
                        Bukkit.getServer().getPluginManager().callEvent(event);
                    }
                });
                return;
            }

            Bukkit.getServer().getPluginManager().callEvent(event);
        } else {
            Bukkit.getServer().getPluginManager().callEvent(event);
        }
    }

    /**
     * Fires an AbilityUseEvent that indicates that an ability will be used.
     */
    @Nullable
    private static Cancellable fireAbilityUse(Player player, Entity target, TriggerOwner ability, PlayerData abilityHolder, String parameters) {
        // Same short cut as fireAbilityCall, keyed on AbilityUseEvent listeners.
        if (AbilityUseEvent.getHandlerList().getRegisteredListeners().length <= 0) {
            return null;
        }
        final AbilityUseEvent e2;
        if (ability instanceof AbilityHandle) {
            AbilityHandle ability2 = (AbilityHandle) ability;
            e2 = new AbilityUseEvent(player, target, ability2.getId(), abilityHolder.getLevelTracker().getLevel(ability2), parameters);
        } else {
            e2 = new AbilityUseEvent(player, target, ProgressBar.decodeString(""), 0, parameters);
        }
        Bukkit.getServer().getPluginManager().callEvent(e2);
        return e2;
    }
}
