/*
 * Casts the given object to String and returns it; a non-string throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class BaseAbility2 {
    public static String decode(final Object value) {
        return (String) value;
    }
}
