/*
 * Returns its argument unchanged.
 */
package be.fenririo.advancedabilities;

public final class EffectKeys {
    public static String decodeString(final String value) {
        return value;
    }
}
