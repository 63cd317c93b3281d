/*
 * decode returns its argument unchanged, so callers get back exactly what they pass.
 */
package be.fenririo.advancedabilities;

public final class AbilityDataNames {
    public static String decode(final String value) {
        return value;
    }
}
