/*
 * Returns the argument cast to String; a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class MessageKey {
    public static String decrypt(final Object value) {
        return (String) value;
    }
}
