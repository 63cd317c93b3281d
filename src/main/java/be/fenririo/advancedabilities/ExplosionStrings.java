/*
 * Casts its argument to String; anything else throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class ExplosionStrings {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
