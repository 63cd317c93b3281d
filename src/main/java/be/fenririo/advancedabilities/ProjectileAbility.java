/*
 * Ability action that launches a projectile from the target's entity, which is cast to Player,
 * then scales its speed, passes it to follow logic, and tags and announces it through the given
 * AbilityListener. The first argument names the entity type and the second the speed factor; both
 * are resolved for the target, player and level. Any exception is logged, and the steps after the
 * failing one are skipped.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

/**
 * The ProjectileAbility launches a projectile from the entity of the context.
 */
public final class ProjectileAbility extends AbstractAbilityHandler {
    public ProjectileAbility(HandlerLineFactory dispatcher, AbilityArguments spec) {
        super(dispatcher, spec);
    }

    /**
     * Array layout read by execute: target at 0, player at 1, listener at 2, level at 3.
     */
    public final Object packParams(AbstractTarget context2, Player player, AbilityListener listener, int level) {
        return new Object[]{context2, player, listener, level};
    }

    @Override
    public void execute(Object params2) {
        try {
            // A location derived from the target's own location; its direction feeds the second
            // computeTarget call, which gives the launch vector.
            Location target = (Location) getPlugin().computeTarget(((AbstractTarget) ((Object[]) params2)[0]).getLocation(), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[3]).intValue(), null, true);
            // The resolved name must match an EntityType constant exactly, or valueOf throws and
            // the launch is logged as failed.
            Class typeClass = EntityType.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[3]).intValue())).getEntityClass();
            Projectile projectile = ((Player) ((AbstractTarget) ((Object[]) params2)[0]).getEntity()).launchProjectile(typeClass, (Vector) getPlugin().computeTarget(target, (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[3]).intValue(), target.getDirection(), true));
            Projectile entity = projectile;

            // Scales the launch velocity by the second argument; for example, 2 doubles the speed
            // and 0 leaves the projectile still.
            projectile.setVelocity(projectile.getVelocity().multiply(Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) params2)[0], (Player) ((Object[]) params2)[1], ((Integer) ((Object[]) params2)[3]).intValue())).doubleValue()));
            // Following, metadata and the event happen only after the launch and speed change
            // succeed.
            getPlugin().startFollowing(entity, true);

            ((AbilityListener) ((Object[]) params2)[2]).setAbilityMetadata(entity, getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) params2)[1]).getName(), ((Integer) ((Object[]) params2)[3]).intValue());
            ((AbilityListener) ((Object[]) params2)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), Settings.decodeString(""), (Player) ((Object[]) params2)[1], new Entity[] { entity }, null, 0.0D, null, null, 0.0D, null, null, null, null, ((Integer) ((Object[]) params2)[3]).intValue(), getPlugin().isSilent());
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }
}
