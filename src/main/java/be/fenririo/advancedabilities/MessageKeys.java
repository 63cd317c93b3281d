/*
 * Both methods return the argument cast to String; a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class MessageKeys {
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String resolveText(final Object value) {
        return (String) value;
    }
}
