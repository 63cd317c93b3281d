/*
 * Package-private helper whose one method returns its string argument unchanged.
 */
package be.fenririo.advancedabilities;

final class Locations {

    static String string(final String s) {
        return s;
    }
}
