/*
 * Plays a visual effect at a location the plugin computes from a target. pack builds the array
 * apply reads: target, player, then a boxed int. apply resolves the plugin's first two arguments
 * as messages for that same context and passes both to the effect player; any failure goes to the
 * owner's notifier.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class VisualEffect extends AbstractEffect {

    public VisualEffect(final EffectPlayer effect, final AbilityManager owner, final AbilityArguments arguments) {
        super(owner, arguments);
        this.effect = effect;
    }

    /** The effect tool. */
    private final EffectPlayer effect;

    @Override
    public void apply(final Object data) {
        try {
            // Indices must match pack's order; a mismatch raises ClassCastException, which the
            // catch logs.
            final Player player = (Player) ((Object[]) data)[1];
            final Location loc = (Location) getPlugin().computeTarget(((AbstractTarget) ((Object[]) data)[0]).getLocation(),
                    (AbstractTarget) ((Object[]) data)[0], player,
                    ((Integer) ((Object[]) data)[2]).intValue(), null, false);
            effect.playEffectWithDataName(loc,
                    getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
                            (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                            ((Integer) ((Object[]) data)[2]).intValue()),
                    getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]),
                            (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                            ((Integer) ((Object[]) data)[2]).intValue()));


        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }

    /**
     * a3 is boxed to Integer, which apply unboxes.
     */
    public final Object pack(AbstractTarget context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }

}
