/*
 * A condition that passes when the target lies within a resolved distance of the player, or
 * outside it when the arguments are marked persistent. The Object array from packArgs holds
 * target, player and level, in the order check reads them.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class DistanceCondition extends Condition {

    public DistanceCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * The parameters take the player first, but the array stores the target first, matching the
     * reads in check.
     */
    public final Object packArgs(final Player player, final AbstractTarget context, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        try {
            final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
            final Player player = (Player) ((Object[]) args)[1];
            // The first argument, resolved for this target, player and level, is parsed as the
            // maximum distance.
            final double distance = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
                    context, player, ((Integer) ((Object[]) args)[2]).intValue()));
            final Location target = context.getLocation();
            // A missing location or world, or a different world, counts as not near. The bound is
            // inclusive: at a limit of 5.0, a target exactly 5.0 blocks away is near.
            final boolean near = target != null && target.getWorld() != null && target.getWorld().equals(player.getWorld())
                    && player.getLocation().distance(target) <= distance;
            // Persistent flips the result, so it returns near when false and !near when true.
            return getArguments().isPersistent() != near;
        } catch (final Exception e) {
            // A parse failure or a bad cast is logged and treated as a failed check.
            getOwner().getNotifier().logException(e);
            return false;
        }
    }
}
