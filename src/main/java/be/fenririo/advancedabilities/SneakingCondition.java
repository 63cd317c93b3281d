/*
 * A condition that passes or fails depending on whether the player is sneaking.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class SneakingCondition extends Condition {

    public SneakingCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final Player player) {
        return new Object[]{player};
    }

    /**
     * With isPersistent false the check passes while the player sneaks; with it true it passes
     * while they do not. args must be the one-element array built by packArgs.
     */
    @Override
    public final boolean check(final Object args) {
        return getArguments().isPersistent() != ((Player) ((Object[]) args)[0]).isSneaking();
    }
}
