/*
 * Base for handlers that each hold one AbilityArguments, an owning HandlerLineFactory and a
 * mutable level that starts at 0. Subclasses implement execute. Listeners are registered with the
 * Bukkit plugin manager under the AdvancedAbilities instance.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public abstract class AbstractAbilityHandler implements PluginAware {

    /**
     * This list is static, so it is shared by every handler: a key recorded by one handler blocks
     * registration under that key by all the others.
     */
    private static final ArrayList<String> registeredEvents = new ArrayList<String>();

    private HandlerLineFactory owner;
    private final AbilityArguments settings;
    private int level;

    public final void registerListener(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, AdvancedAbilities.getInstance());
    }

    public AbstractAbilityHandler(HandlerLineFactory owner, AbilityArguments settings) {
        this.level = 0;
        this.owner = owner;
        this.settings = settings;
    }

    public abstract void execute(Object args);

    public final HandlerLineFactory getOwner() {
        return this.owner;
    }

    @Override
    public final AbilityArguments getPlugin() {
        return this.settings;
    }

    public final AbilityArguments getArguments() {
        return this.settings;
    }

    public final AbilityArguments getAbility() {
        return this.settings;
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * Unlike registerListener, this registers only the first listener passed for a given key.
     * Later calls with that key do nothing.
     */
    public final void registerOnce(String key, Listener listener) {
        if (!registeredEvents.contains(key)) {
            Bukkit.getPluginManager().registerEvents(listener, AdvancedAbilities.getInstance());
            registeredEvents.add(key);
        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
