/*
 * Condition that tests whether the target counts as hostile, meaning a Monster, an angry Wolf or
 * any Slime. The check passes when that result differs from the persistent flag of the arguments.
 * With the flag false, an angry wolf passes (false != true); with the flag true, only non-hostile
 * targets pass.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Wolf;

public final class HostileTargetCheck extends Condition {

    public final Object pack(LivingEntity target, Player player) {
        return new Object[]{target, player};
    }

    @Override
    public final boolean check(Object o) {
        final LivingEntity target = (LivingEntity) ((Object[]) o)[0];


        // && binds tighter than ||, so the angry test applies only to wolves, and every Slime
        // counts as hostile.
        if (getArguments().isPersistent() != (target instanceof Monster ||
                target instanceof Wolf && ((Wolf) target).isAngry() ||
                target instanceof Slime)) {
            return true;
        }
        return false;
    }

    public HostileTargetCheck(ConditionFactory factory, AbilityArguments args) {
        super(factory, args);
    }
}
