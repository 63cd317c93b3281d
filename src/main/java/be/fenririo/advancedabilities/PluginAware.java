/*
 * Exposes the AbilityArguments an implementer works with.
 */
package be.fenririo.advancedabilities;

public interface PluginAware {
    public AbilityArguments getPlugin();
}
