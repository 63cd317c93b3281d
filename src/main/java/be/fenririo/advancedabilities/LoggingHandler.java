/*
 * Package-private helper; its single method gives back the string it is passed.
 */
package be.fenririo.advancedabilities;

final class LoggingHandler {

    static String decodeString(final String s) {
        return s;
    }
}
