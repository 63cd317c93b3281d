/*
 * Holds a player session and returns a fresh AbilityMenu built on it from each getHandler call;
 * the type argument isn't kept.
 */
package be.fenririo.advancedabilities;

public final class AbilityHandlerFactory {
    private final AbilityPlayerSession session;

    public static String xorText(final String s) {
        return s;
    }

    public AbilityHandlerFactory(final AbilityPlayerSession session, final String type) {
        this.session = session;
    }

    public final Toggleable getHandler() {
        return new AbilityMenu(session);
    }
}
