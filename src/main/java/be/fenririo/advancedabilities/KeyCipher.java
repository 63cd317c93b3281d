/*
 * Holds one static method that hands back the string it receives, unchanged.
 */
package be.fenririo.advancedabilities;

public final class KeyCipher {

    public static String xorDecode(final String s) {
        return s;
    }
}
