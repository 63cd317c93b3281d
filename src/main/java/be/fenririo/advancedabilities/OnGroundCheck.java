/*
 * Condition that passes when the entity's on-ground state differs from the persistent flag: a
 * false flag passes grounded entities, and a true flag passes entities that are not on the ground.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;

public final class OnGroundCheck extends Condition {

    public final Object pack(Entity entity) {
        return new Object[]{entity};
    }

    @Override
    public final boolean check(Object o) {

        if (getArguments().isPersistent() != ((Entity) ((Object[]) o)[0]).isOnGround()) {
            return true;
        }
        return false;
    }

    public OnGroundCheck(ConditionFactory factory, AbilityArguments args) {
        super(factory, args);
    }
}
