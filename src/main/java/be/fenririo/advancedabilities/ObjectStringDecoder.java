/*
 * Returns the argument cast to String; a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class ObjectStringDecoder {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
