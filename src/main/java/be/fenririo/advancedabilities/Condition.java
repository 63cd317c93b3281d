/*
 * Base type for one condition: it keeps the factory that built it, its AbilityArguments and a
 * level that stays 0 until setLevel is called, and each subclass decides pass or fail in check
 * from a packed argument object.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public abstract class Condition {
    private static final Set<String> registered = new HashSet<>();
    private final ConditionFactory owner;
    private final AbilityArguments arguments;
    private int level;

    public Condition(final ConditionFactory owner, final AbilityArguments arguments) {
        this.owner = owner;
        this.arguments = arguments;
    }

    public final AbilityArguments getArguments() {
        return this.arguments;
    }

    public final ConditionFactory getOwner() {
        return this.owner;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }

    /**
     * The key set is static and shared by every condition, so only the first call for a key
     * registers the listener with the plugin instance; later calls with that key do nothing.
     */
    public final void registerOnce(final String key, final Listener listener) {
        if (registered.add(key)) {
            Bukkit.getPluginManager().registerEvents(listener, AdvancedAbilities.getInstance());
        }
    }

    public abstract boolean check(Object args);
}
