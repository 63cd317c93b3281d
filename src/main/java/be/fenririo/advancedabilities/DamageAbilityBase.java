/*
 * A condition group that reports whether any of its member conditions fires. handleDamage walks
 * the group's conditions in order and runs four stages for each: a chance roll, the condition's
 * argument checks, a target lookup, and the factory's apply followed by the condition's own check.
 * The first condition that passes every stage ends the walk with true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;

public abstract class DamageAbilityBase extends Condition {
    /**
     * Supplies, through getAbilities, the conditions handleDamage iterates over.
     */
    private final AbilityGroup group;

    public DamageAbilityBase(final ConditionFactory factory, final AbilityGroup group) {
        // The superclass gets null arguments; each member condition carries its own.
        super(factory, null);
        this.group = group;
    }

    public final boolean handleDamage(final ConditionFactory factory, final Trigger permissionSource, final TargetFinder targets, final Player player, final double size, final EntityDamageEvent.DamageCause cause, final BlockDropInfo blockData, final double bonusXp, final String entityType, final Entity[] entities, final Cancellable event, final StringHolder message, final int loop) {
        for (final Condition condition : this.group.getAbilities()) {
            // The chance roll comes before the fuller argument check, so a failed roll skips that
            // work.
            if (!condition.getArguments().checkChance()) {
                continue;
            }
            if (!condition.getArguments().checkConditions(targets, permissionSource, player, size, cause, blockData, bonusXp, entities, entityType, event, message, loop)) {
                continue;
            }
            // Without a permission the lookup uses a fixed key and null block data; with one it
            // passes that permission and the block data.
            final AbstractTarget context = condition.getArguments().getPermission() == null
                    ? targets.findTarget(permissionSource, VersionChecker.decodeString(""), player, null, entities)
                    : targets.findTarget(permissionSource, condition.getArguments().getPermission(), player, blockData, entities);
            // A condition with no resolvable target is skipped rather than failing the whole
            // group.
            if (context == null) {
                continue;
            }
            final Object result = factory.apply(condition, player, context, size, cause, blockData, bonusXp, entityType, event, message, loop, entities);
            // Returns at the first success, so later conditions are not evaluated. An empty group,
            // or one where nothing passes, gives false.
            if (result != null && condition.check(result)) {
                return true;
            }
        }
        return false;
    }
}
