/*
 * Applies a potion effect to living entities near a computed point. execute unpacks the target,
 * player, listener and depth from the array built by packEffectArguments. It resolves the centre,
 * radius, amplifier and duration from configured arguments, then fires a listener event for each
 * nearby entity and applies the effect unless that event is cancelled. The caster is skipped, and
 * other players and non-player living entities are reported with different event labels.
 */
package be.fenririo.advancedabilities;

import java.util.Collection;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class AreaPotionEffectAbility extends AbstractAbilityHandler {

    public final Object packEffectArguments(AbstractTarget ctx, Player player, AbilityListener listener, int arg) {
        return new Object[] {ctx, player, listener, arg};
    }

    private Collection<Entity> getNearbyEntities(Location loc, int radius) {
        // A radius below 16 scans one chunk each way; otherwise it is the ceiling of radius/16.
        // E.g. 20 gives 35/16 = 2, a 5x5 chunk area, while 16 gives 1.
        final int chunkRadius = (radius < 16) ? 1 : (radius+15)/16;
        final HashSet<Entity> radiusEntities = new HashSet<>();
        for (int chX = 0-chunkRadius; chX <= chunkRadius; chX++) {
            for (int chZ = 0-chunkRadius; chZ <= chunkRadius; chZ++) {
                final int x = (int) loc.getX(), y = (int) loc.getY(), z = (int) loc.getZ();
                // Steps in whole chunk widths from the centre, so getChunk may load chunks that
                // are not yet loaded.
                for (Entity e : new Location(loc.getWorld(), x+(chX*16), y, z+(chZ*16)).getChunk().getEntities()) {
                    // Distance is measured from the exact centre. Entities in the centre's own
                    // block are excluded, and the HashSet drops repeats.
                    if (e.getLocation().distance(loc) <= radius) {
                        if (!e.getLocation().getBlock().equals(loc.getBlock()))
                            radiusEntities.add(e);
                    }
                }
            }
        }
        return radiusEntities;
    }

    @Override
    public void execute(Object arguments) {
        try {
            final Player save = ((Player)((Object[])(arguments))[1]);
            // Index 3 of the packed array is the depth; the centre comes from computeTarget
            // applied to the target's location.
            final Location location = ((Location) getArguments().computeTarget((((AbstractTarget)((Object[])(arguments))[0])).getLocation(), (AbstractTarget)((Object[])(arguments))[0], (Player)((Object[])(arguments))[1], (((Integer)((Object[])(arguments))[3])).intValue(), null, false));
            final String potionName = (String)getArguments().getArgumentsArray()[0];
            // The radius is the fourth configured argument, resolved with no target and truncated;
            // e.g. "7.9" gives 7.
            for (Entity e : getNearbyEntities(location, ((Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[3]), null, save, (((Integer)((Object[])(arguments))[3])).intValue())).intValue())))) {

                // Amplifier and duration are resolved again for every entity from the same inputs.
                final int amplifier = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), (AbstractTarget)((Object[])(arguments))[0], save, (((Integer)((Object[])(arguments))[3])).intValue())).intValue();
                final int duration = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[2]), (AbstractTarget)((Object[])(arguments))[0], save, (((Integer)((Object[])(arguments))[3])).intValue())).intValue();

                if (e instanceof Player) {
                    // The caster is skipped by identity, so it never gets the effect.
                    if (e != save) {
                        final Cancellable cancel = (((AbilityListener)((Object[])(arguments))[2])).createCancellable();
                        (((AbilityListener)((Object[])(arguments))[2])).fireEvent(getArguments().getDisplayName(), getArguments().getPrefix(), BlockDropInfo.decodeString(""), (Player)((Object[])(arguments))[1],new Entity[] {e},null,0.0D,null,null,-1.0D, cancel, null, null, null,(((Integer)((Object[])(arguments))[3])).intValue(), getArguments().isSilent());
                        if (!cancel.isCancelled()) ((Player)e).addPotionEffect(new PotionEffect(PotionEffectType.getByName(potionName), duration, amplifier));
                    }
                } else if (e instanceof LivingEntity) {
                    final Cancellable cancel = (((AbilityListener)((Object[])(arguments))[2])).createCancellable();
                    (((AbilityListener)((Object[])(arguments))[2])).fireEvent(getArguments().getDisplayName(), getArguments().getPrefix(), FileArchiver.decode(""), (Player)((Object[])(arguments))[1],new Entity[] {e},null,0.0D,null,null,-1.0D, cancel, null, null, null, (((Integer)((Object[])(arguments))[3])).intValue(), getArguments().isSilent());
                    if (!cancel.isCancelled()) ((LivingEntity)e).addPotionEffect(new PotionEffect(PotionEffectType.getByName(potionName), duration, amplifier));
                }
            }
        } catch (Exception ex) {
            // An exception stops the remaining entities and is logged, not rethrown.
            getOwner().getNotifier().logException(ex);
        }
    }


    public AreaPotionEffectAbility(HandlerLineFactory factory, AbilityArguments args) {
        super(factory, args);
    }
}
