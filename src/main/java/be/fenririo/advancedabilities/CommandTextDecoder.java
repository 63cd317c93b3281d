/*
 * Returns its input unchanged; decodeString performs no transformation.
 */
package be.fenririo.advancedabilities;

public final class CommandTextDecoder {

    public static String decodeString(final String s) {
        return s;
    }
}
