/*
 * Single helper that returns the given string unchanged, null included.
 */
package be.fenririo.advancedabilities;

public final class StringScrambler {

    public static String decodeString(final String s) {
        return s;
    }
}
