/*
 * decode returns the given string as it is, with no transformation.
 */
package be.fenririo.advancedabilities;

public final class TextCodec {
    public static String decode(final String value) {
        return value;
    }
}
