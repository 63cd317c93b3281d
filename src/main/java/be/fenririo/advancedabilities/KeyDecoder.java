/*
 * Both methods cast the argument to String; non-String values throw ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class KeyDecoder {
    public static String decodeKey(final Object value) {
        return (String) value;
    }

    public static String decodeString(final Object value) {
        return (String) value;
    }
}
