/*
 * Finds a Bukkit Effect by name, ignoring case, and returns null when no constant matches.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Effect;

public final class EffectLookup {
    public static Effect find(final String name) {
        for (final Effect effect : Effect.values()) {
            if (effect.name().equalsIgnoreCase(name)) {
                return effect;
            }
        }
        return null;
    }
}
