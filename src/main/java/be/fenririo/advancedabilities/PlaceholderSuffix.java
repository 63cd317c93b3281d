/*
 * Two static text helpers that each return their argument unchanged.
 */
package be.fenririo.advancedabilities;

public final class PlaceholderSuffix {
    public static String decodeText(final String value) {
        return value;
    }

    public static String xorReverse(final String value) {
        return value;
    }
}
