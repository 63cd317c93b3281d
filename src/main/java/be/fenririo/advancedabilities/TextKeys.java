/*
 * resolveText casts its argument to String and returns it unchanged.
 */
package be.fenririo.advancedabilities;

public final class TextKeys {
    public static String resolveText(final Object value) {
        return (String) value;
    }
}
