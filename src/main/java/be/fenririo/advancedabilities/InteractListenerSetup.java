/*
 * Defines the left-click trigger, which has two decoded names; the constructor registers a
 * PlayerInteractListener linked to this setup, the listener and the loader.
 */
package be.fenririo.advancedabilities;

public final class InteractListenerSetup implements Trigger
{
    private final java.util.ArrayList<String> names = new java.util.ArrayList<>();

    public final java.util.ArrayList<String> getNames() {
        return names;
    }

    public InteractListenerSetup(final AbilityListener listener, final TriggerSection loader) {
        super();
        this.names.add(ProgressBar.decode(""));
        this.names.add(NamedOption.unscramble((Object) ""));

        listener.registerListeners(new PlayerInteractListener(this, listener, loader));
    }
}
