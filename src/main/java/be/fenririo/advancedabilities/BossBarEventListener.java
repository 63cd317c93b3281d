/*
 * Casts a value to String: null stays null, and a non-String value throws ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class BossBarEventListener {
    public static String decodeString(final Object value) {
        return (String) value;
    }
}
