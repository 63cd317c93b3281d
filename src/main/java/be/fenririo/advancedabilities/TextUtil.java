/*
 * Joins the parts in array order with no separator. A null element is appended as the text "null".
 */
package be.fenririo.advancedabilities;

public final class TextUtil {
    public static String fromByteStrings(final String[] parts) {
        final StringBuilder builder = new StringBuilder();
        for (final String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
