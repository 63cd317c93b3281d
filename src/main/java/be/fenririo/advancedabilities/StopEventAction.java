/*
 * Effect that halts an ability event: apply unpacks the array built by packArgs, resolves the
 * first configured argument into a message, and passes it with the call depth to the listener's
 * stopEvent.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class StopEventAction extends AbstractEffect {

    @Override
    public void apply(Object args) {
        AbilityListener manager = ((AbilityListener) ((Object[]) args)[2]);
        manager.stopEvent(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1], ((int) ((Object[]) args)[3])), (int) ((Object[]) args)[3]);

    }

    public StopEventAction(AbilityManager owner, AbilityArguments definition) {
        super(owner, definition);
    }

    /**
     * Element order here must match the indexes apply reads.
     */
    public final Object[] packArgs(AbstractTarget context, Player self, AbilityListener manager, int callDepth) {
        return new Object[]{context, self, manager, callDepth};
    }
}
