/*
 * Ability handler that sets the velocity of the context's entity from a computed direction and two
 * resolved arguments. execute computes a location from the player's location, takes its direction,
 * scales x and z by the first argument and uses the second argument as the new y. Any exception
 * along the way is logged through the owner's notifier instead of propagating.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class VelocityAbility extends AbstractAbilityHandler {

    public VelocityAbility(
            HandlerLineFactory factory, AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * Launches the context's entity along the computed direction. The first argument
     * scales the horizontal part, the second one sets the vertical speed.
     * @param args the context, the player and the depth
     */
    @Override
    public void execute(Object args) {
        try {
            // Bukkit's getDirection builds a unit vector from the location's yaw and pitch, so
            // before scaling each component lies between -1 and 1.
            Vector vector = ((Location)getArguments().computeTarget(((Player)((Object[]) args)[1]).
                            getLocation(),
                            (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1],
                            (Integer) ((Object[]) args)[2],
                    null,false)).getDirection();

            final LivingEntity entity =
                    (LivingEntity) ((AbstractTarget) ((Object[]) args)[0]).getEntity();

            // Example: a direction of (0.6, 0.2, 0.8) with a first argument of 2 and a second of
            // 0.5 gives a velocity of (1.2, 0.5, 1.6); the direction's own y is dropped.
            final double multiplier = Double.valueOf(getArguments().
                    resolveMessage(String.valueOf(
                            getArguments().getArgumentsArray()[0]
                    ), (AbstractTarget)((Object[]) args)[0],
                    (Player) ((Object[]) args)[1], (Integer)((Object[])args)[2]));

            // A non-numeric argument makes Double.valueOf throw before setVelocity runs, so the
            // entity's velocity stays unchanged.
            entity.setVelocity(new Vector(
                    vector.getX() * multiplier,
                    Double.valueOf(getArguments().resolveMessage(
                            String.valueOf(
                                    getArguments().getArgumentsArray()[1]),
                            (AbstractTarget) ((Object[]) args)[0],
                            (Player)((Object[]) args)[1],
                            (int)((Object[]) args)[2]
                            )),
                    vector.getZ() * multiplier));
        } catch (Exception exception) {
            // The catch also covers failed casts, for example a context entity that is not a
            // LivingEntity.
            getOwner().getNotifier().log(exception);
        }
    }


    public final Object createArgs(AbstractTarget context, Player player, int depth) {
        return new Object[]{context, player, depth};
    }
}
