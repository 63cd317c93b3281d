/*
 * Returns its argument unchanged; null passes through.
 */
package be.fenririo.advancedabilities;

public final class NumericID {
    public static String unscramble(final String value) {
        return value;
    }
}
