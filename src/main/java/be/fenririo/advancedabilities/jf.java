/*
 * Casts the value to String; null passes through, and a non-String throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class jf {
    public static String b(final Object value) {
        return (String) value;
    }
}
