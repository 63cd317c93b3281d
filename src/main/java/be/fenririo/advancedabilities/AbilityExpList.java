/*
 * xorDecode casts its argument to String and returns it; a non-String argument throws
 * ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class AbilityExpList {
    public static String xorDecode(final Object value) {
        return (String) value;
    }
}
