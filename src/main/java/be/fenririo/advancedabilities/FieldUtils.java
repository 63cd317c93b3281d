/*
 * Casts its argument to String; anything else throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class FieldUtils {
    public static String unscramble(final Object value) {
        return (String) value;
    }
}
