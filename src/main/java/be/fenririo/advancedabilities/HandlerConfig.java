/*
 * Returns its argument unchanged.
 */
package be.fenririo.advancedabilities;

public final class HandlerConfig {

    public static String decode(final String s) {
        return s;
    }
}
