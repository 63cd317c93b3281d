/*
 * Returns its argument cast to String unchanged; a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class ArchiveNames {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
