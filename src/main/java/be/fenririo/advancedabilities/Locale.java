/*
 * Static cast of the argument to String; a non-String argument throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class Locale {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
