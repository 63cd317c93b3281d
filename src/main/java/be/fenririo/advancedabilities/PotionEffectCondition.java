/*
 * A condition on whether the context entity has a potion effect whose type name is resolved from
 * the first configured argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public final class PotionEffectCondition extends Condition
{
    public final Object packArgs(final AbstractTarget ctx, final Player player, final int i) {
        return new Object[] { ctx, player, i };
    }
    
    @Override
    public final boolean check(final Object args) {
        final boolean persistent = this.getArguments().isPersistent();
        final AbstractTarget ctx = (AbstractTarget)((Object[])args)[0];
        // Returns true when having the effect matches isPersistent; the entity must be a
        // LivingEntity, and the name is looked up with PotionEffectType.getByName.
        return persistent == ((LivingEntity)ctx.getEntity()).hasPotionEffect(PotionEffectType.getByName(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), ctx, (Player)((Object[])args)[1], (int)((Object[])args)[2])));
    }
    
    public PotionEffectCondition(final ConditionFactory factory, final AbilityArguments definition) {
        super(factory, definition);
    }
}
