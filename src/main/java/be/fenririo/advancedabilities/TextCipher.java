/*
 * Both methods cast their argument to String and return it unchanged. A non-String argument throws
 * ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class TextCipher {
    public static String decode(final Object value) {
        return (String) value;
    }

    public static String xorText(final Object value) {
        return (String) value;
    }
}
