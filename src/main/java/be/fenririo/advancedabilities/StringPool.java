/*
 * Single helper returning its argument cast to String, unchanged.
 */
package be.fenririo.advancedabilities;

public final class StringPool {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
