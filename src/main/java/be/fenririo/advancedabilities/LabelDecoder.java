/*
 * Single static method returning the passed string with no change applied.
 */
package be.fenririo.advancedabilities;

public final class LabelDecoder {

    public static String decodeString(final String s) {
        return s;
    }
}
