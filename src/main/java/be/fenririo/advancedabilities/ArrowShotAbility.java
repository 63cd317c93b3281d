/*
 * Fires an arrow for an ability: packArgs bundles target, player, listener and level, and execute
 * resolves a spawn point, speed and knockback from the ability's arguments, spawns the arrow, tags
 * it with ability metadata through the listener and fires an event carrying it.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public final class ArrowShotAbility extends AbstractAbilityHandler {

    public final Object packArgs(AbstractTarget cxt, Player dmgr, AbilityListener listener, int level) {
        return new Object[]{cxt, dmgr, listener, level};
    }

    @Override
    public void execute(Object args) {
        try {
            // computeTarget with a null direction is cast to a Location here, while the same call
            // with a direction below is cast to a Vector.
            Location tar = (Location) this.getAbility()
                    .computeTarget(((AbstractTarget) ((Object[]) args)[0]).getLocation(), (AbstractTarget) ((Object[]) args)[0],
                    (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[3]).intValue(), null, true);
            double speed = Double.valueOf(this.getAbility()
                    .resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0],
                    (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[3]).intValue()));
            // Location.add changes tar itself, so both the spawn point and the base used for the
            // direction sit 1.5 blocks higher; speed is scaled by 2.7, so a resolved 1.0 gives
            // about 2.7, and spread is zero.
            Arrow arrow = tar.add(0.0D, 1.5D, 0.0D).getWorld()
                    .spawnArrow(tar,
                    (Vector) this.getAbility()
                    .computeTarget(tar, (AbstractTarget) ((Object[]) args)[0], (Player) ((Object[]) args)[1],
                    ((Integer) ((Object[]) args)[3]).intValue(), tar.getDirection(), true),
                    (float) (speed * 2.700000047683716D), 0.0F);
            arrow.setShooter((Player) ((Object[]) args)[1]);
            // The critical flag is read raw, not resolved; Boolean.valueOf yields true only for
            // the text true in any letter case.
            arrow.setCritical(Boolean.valueOf(String.valueOf(this.getAbility().getArgumentsArray()[1])));
            // Knockback is parsed as a double and truncated, so 2.9 gives 2.
            arrow.setKnockbackStrength(Double.valueOf(this.getAbility()
                    .resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[2]), (AbstractTarget) ((Object[]) args)[0],
                    (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[3]).intValue()))
                    .intValue());
            this.getAbility().startFollowing(arrow, true);
            ((AbilityListener) ((Object[]) args)[2])
                    .setAbilityMetadata(arrow, this.getAbility().getDisplayName(), this.getAbility().getPrefix(), ((Player) ((Object[]) args)[1]).getName(),
                    ((Integer) ((Object[]) args)[3]).intValue());
            ((AbilityListener) ((Object[]) args)[2])
                    .fireEvent(this.getAbility().getDisplayName(), this.getAbility().getPrefix(), BlockDropInfo.decodeString(""), (Player) ((Object[]) args)[1],
                    new Entity[]{arrow}, null, 0.0D, null, null, 0.0D, null, null, null, null,
                    ((Integer) ((Object[]) args)[3]).intValue(), this.getAbility().isSilent());
        } catch (Exception e) {
            // A failure after spawning leaves the arrow in the world; the error is only reported.
            this.getOwner().getNotifier().reportError(e);
        }
    }

    public ArrowShotAbility(HandlerLineFactory factory, AbilityArguments arguments) {
        super(factory, arguments);
    }
}
