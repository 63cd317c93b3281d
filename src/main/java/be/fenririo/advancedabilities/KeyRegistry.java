/*
 * One static method that returns its String argument exactly as given.
 */
package be.fenririo.advancedabilities;

public final class KeyRegistry {
    public static String decodeString(final String value) {
        return value;
    }
}
