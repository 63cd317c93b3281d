/*
 * Three static helpers that each return their argument cast to String, throwing ClassCastException
 * for any other type.
 */
package be.fenririo.advancedabilities;

public final class StringCipher {
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String decrypt(final Object value) {
        return (String) value;
    }

    public static String xorReverse(final Object value) {
        return (String) value;
    }
}
