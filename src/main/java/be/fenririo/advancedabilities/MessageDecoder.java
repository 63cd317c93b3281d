/*
 * Returns its string argument unchanged, null included, with no transformation.
 */
package be.fenririo.advancedabilities;

public final class MessageDecoder {

    public static String decode(final String s) {
        return s;
    }
}
