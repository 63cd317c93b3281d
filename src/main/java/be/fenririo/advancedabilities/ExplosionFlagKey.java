/*
 * Two static helpers that cast their argument to String and return it; a non-String argument
 * throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class ExplosionFlagKey {
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String decodeString(final Object value) {
        return (String) value;
    }
}
