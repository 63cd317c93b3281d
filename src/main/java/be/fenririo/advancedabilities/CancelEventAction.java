/*
 * Effect that cancels the event it is given. packCancellable hands the event back unchanged so it
 * can be passed to apply.
 */
package be.fenririo.advancedabilities;

import org.bukkit.event.Cancellable;

public final class CancelEventAction extends AbstractEffect {

    @Override
    public void apply(Object args) {
        // A null argument does nothing; any other object must be Cancellable, or the cast throws.
        if (args != null)
            ((Cancellable) args).setCancelled(true);
    }

    public final Object packCancellable(Cancellable e) {
        return e;
    }

    public CancelEventAction(AbilityManager owner, AbilityArguments definition) {
        super(owner, definition);
    }
}
