/*
 * Three static helpers that each return their argument cast to String; non-String arguments throw
 * ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class StringDecoder {
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String decodeString(final Object value) {
        return (String) value;
    }

    public static String xorReverse(final Object value) {
        return (String) value;
    }
}
