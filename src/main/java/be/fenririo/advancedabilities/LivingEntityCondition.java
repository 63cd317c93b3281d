/*
 * Passes when the first packed element is a LivingEntity. With the persistent flag it passes for
 * anything else, including null. packEntity wraps a single entity in the array shape that check
 * expects.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public final class LivingEntityCondition extends Condition {

    @Override
    public final boolean check(Object args) {
        final Object entity = ((Object[]) args)[0];
        boolean isLiving = entity instanceof LivingEntity;
        return getArguments().isPersistent() != isLiving;
    }

    public LivingEntityCondition(ConditionFactory factory, AbilityArguments d) {
        super(factory, d);
    }

    public final Object packEntity(Entity e) {
        return new Object[]{e};
    }
}
