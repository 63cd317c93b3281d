/*
 * Three static helpers, each returning its argument unchanged.
 */
package be.fenririo.advancedabilities;

public final class EventStrings {

    public static String decode(final String s) {
        return s;
    }

    public static String decodeString(final String s) {
        return s;
    }

    public static String string(final String s) {
        return s;
    }
}
