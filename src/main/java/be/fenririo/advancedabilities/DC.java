/*
 * Casts its argument to String and returns it; a non-String argument throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class DC {
    public static String b(final Object value) {
        return (String) value;
    }
}
