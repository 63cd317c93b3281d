/*
 * Stores the plugin instance passed to its constructor.
 */
package be.fenririo.advancedabilities;

public final class AbilityBinding {
    private final AdvancedAbilitiesPlugin plugin;

    public AbilityBinding(final AdvancedAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }
}
