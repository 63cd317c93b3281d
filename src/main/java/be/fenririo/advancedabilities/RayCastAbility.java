/*
 * Casts a ray from 1.5 blocks above the source location, stepping one unit at a time along a
 * computed direction. Each step either ends the ray at a non-air block, firing an event with no
 * target. Otherwise it checks entities within 2 blocks in the current chunk. For the first such
 * living entity other than the caster, it fires a cancellable event and deals damage unless the
 * event is cancelled. Steps with no hit get the world effect applied. packArgs builds the array
 * that execute takes apart by index.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.util.Vector;

public final class RayCastAbility extends be.fenririo.advancedabilities.AbstractAbilityHandler {

    private final WorldEffectHelper applier;

    /**
     * Element order is fixed, because execute reads index 0 as the context, 1 as the caster, 2 as
     * the listener and 3 as the boxed level.
     */
    public final Object packArgs(be.fenririo.advancedabilities.AbstractTarget src, Player targetPlayer, be.fenririo.advancedabilities.AbilityListener l, int level) {
        return new Object[] { src, targetPlayer, l, level };
    }
    
    // param is the array built by packArgs: {context, player, listener, level}
    @Override
    public void execute(Object param) {
        try {
            Location location = (Location) getPlugin().computeTarget(((AbstractTarget)((Object[])param)[0]).getLocation().add(0, 1.5, 0), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]), null, true);
            // The ray direction comes from the start location's facing, passed through
            // computeTarget and cast to Vector.
            Vector target = (Vector) getPlugin().computeTarget(null, ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]), location.getDirection(), true);
            target.multiply(Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]))));
            // Normalizing after the multiply leaves a unit step, so argument 1 affects only the
            // direction's sign here and its size sets the step count.
            target.normalize();

            // Argument 1 is resolved and parsed again on every iteration. For 2.5 the loop runs
            // for i = 0, 1 and 2, giving 3 steps. For a negative value it runs zero times.
            for (int i = 0; i < Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]))); i++) {
                // Location.add changes location in place, so the ray advances cumulatively.
                location = location.add(target);
                // A solid block ends the ray after its event, and no effect is applied at that
                // step.
                if (location.getBlock().getType() != Material.AIR) {
                    ((AbilityListener)((Object[])param)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), AbilityInfo.xorReverse(""), ((Player)((Object[])param)[1]), new Entity[0], location.getBlock() != null ? new BlockDropInfo(location.getBlock(), null) : null, 0, null, null, -1, null, null, null, null, ((Integer)((Object[])param)[3]), getPlugin().isSilent());
                    break;
                }
                // Only entities in the chunk of the current step are scanned, so one within 2
                // blocks but in a neighbouring chunk is not found.
                for (Entity cur : location.getChunk().getEntities()) {
                    if (cur.getLocation().distance(location) <= 2) {
                        if (cur instanceof Player) {
                            // The caster is skipped so the ray cannot hit the player who cast it.
                            if (cur == ((Player)((Object[])param)[1])) {
                                continue;
                            }
                            Cancellable cc = ((AbilityListener)((Object[])param)[2]).createCancellable();
                            ((AbilityListener)((Object[])param)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), ProgressBar.decode(""), ((Player)((Object[])param)[1]), new Entity[] {cur}, null, cur.getLastDamageCause() != null ? cur.getLastDamageCause().getDamage() : 0, cur.getLastDamageCause(), cur.getLastDamageCause() != null ? cur.getLastDamageCause().getCause() : null, -1, cc, null, null, null, ((Integer)((Object[])param)[3]), getPlugin().isSilent());
                            // A listener that cancels the event stops the whole ray with no damage
                            // dealt.
                            if (cc.isCancelled()) {
                                return;
                            }
                            ((Player)cur).damage(Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[2]), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]))));
                            return;
                        } else {
                            // Entities that are not living are ignored and do not stop the ray.
                            if (cur instanceof LivingEntity) {
                                Cancellable cc = ((AbilityListener)((Object[])param)[2]).createCancellable();
                                ((AbilityListener)((Object[])param)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), AbilityInfo.xorReverse(""), ((Player)((Object[])param)[1]), new Entity[] {cur}, null, cur.getLastDamageCause() != null ? cur.getLastDamageCause().getDamage() : 0, cur.getLastDamageCause(), cur.getLastDamageCause() != null ? cur.getLastDamageCause().getCause() : null, -1, cc, null, null, null, ((Integer)((Object[])param)[3]), getPlugin().isSilent());
                                if (cc.isCancelled()) {
                                    return;
                                }
                                ((LivingEntity) cur).damage(Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[2]), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3]))));
                                return;
                            }
                        }
                    }
                }
                // Argument 0 selects the effect applied at each step that hit nothing.
                applier.apply(location, getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), ((AbstractTarget)((Object[])param)[0]), ((Player)((Object[])param)[1]), ((Integer)((Object[])param)[3])));
            }
        } catch (Exception e) {
            // Any failure, such as a bad cast or an argument that is not a number, is logged and
            // ends the ray.
            getOwner().getNotifier().log(e);
        }
    }

    public RayCastAbility(be.fenririo.advancedabilities.HandlerLineFactory owner, WorldEffectHelper applier, be.fenririo.advancedabilities.AbilityArguments spec) {
        super(owner, spec);
        this.applier = applier;
    }

}
