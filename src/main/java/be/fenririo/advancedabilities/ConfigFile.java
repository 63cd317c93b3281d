/*
 * unscramble only casts its argument; non-String values throw ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class ConfigFile {
    public static String unscramble(final Object value) {
        return (String) value;
    }
}
