/*
 * Returns its argument unchanged and applies no transformation.
 */
package be.fenririo.advancedabilities;

public final class TagDecoder {

    public static String decodeString(final String s) {
        return s;
    }
}
