/*
 * Casts its argument to String and returns it; other types throw ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class LoaderMessages {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
