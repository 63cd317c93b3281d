/*
 * Casts the given object to String and returns it; a non-string throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class AttributesAbility {
    public static String unscramble(final Object value) {
        return (String) value;
    }
}
