/*
 * Both methods only cast the argument to String; non-String values throw ClassCastException.
 */
package be.fenririo.advancedabilities;

public final class KeyUtil {
    public static String decodeString(final Object value) {
        return (String) value;
    }

    public static String writeFile(final Object value) {
        return (String) value;
    }
}
