/*
 * Ability that spawns a mount at a location computed from the target, seats the target's entity on
 * it, and removes the mount after a delay. The mount type and the delay come from arguments 0 and
 * 1, resolved against the packed target, player and int.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.inventory.ItemStack;

public final class SpawnMountAbility extends AbstractAbilityHandler {

    public SpawnMountAbility(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    @Override
    public void execute(final Object data) {

        try {
            final Entity rider;
            // Leaves any current vehicle first so the entity can be seated on the new mount.
            if ((rider = ((AbstractTarget) ((Object[]) data)[0]).getEntity()).isInsideVehicle()) {
                rider.leaveVehicle();
            }

            Entity mount;
            // EntityType.valueOf throws for an unknown type name, and the catch below logs it. A
            // Tameable mount is owned by the rider only when the rider is an AnimalTamer.
            if ((mount = rider.getWorld().spawnEntity((Location) getPlugin().computeTarget(((AbstractTarget) ((Object[]) data)[0]).getLocation(), (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                    ((Integer) ((Object[]) data)[2]).intValue(), null, false),
                    EntityType.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
                            (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                            ((Integer) ((Object[]) data)[2]).intValue())))) instanceof Tameable && rider instanceof AnimalTamer) {
                ((Tameable) mount).setOwner((AnimalTamer) rider);
            }
            // Horses get a single saddle in their saddle slot.
            if (mount instanceof Horse) {
                ((Horse) mount).getInventory().setSaddle(new ItemStack(Material.SADDLE, 1));
            }
            mount.setPassenger(rider);
            // Argument 1 is parsed as a double and then truncated by longValue, so "40.9" gives
            // 40. The task object is not kept, and its run dismounts and removes this mount.
            new ScheduledTask(false, Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]),
                    (AbstractTarget) ((Object[]) data)[0], (Player) ((Object[]) data)[1],
                    ((Integer) ((Object[]) data)[2]).intValue()))
                    .longValue()) {

                @Override
                public final void run() {
                    mount.setPassenger((Entity) null);
                    mount.remove();
                }

            };
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }

    public final Object pack(AbstractTarget context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }
}
