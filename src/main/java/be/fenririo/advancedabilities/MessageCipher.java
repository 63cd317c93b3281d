/*
 * Returns the argument cast to String; a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class MessageCipher {
    public static String decode(final Object value) {
        return (String) value;
    }
}
