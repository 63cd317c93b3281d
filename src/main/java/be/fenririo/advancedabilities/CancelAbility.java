/*
 * Condition that passes when the arguments' persistent flag differs from the cancelled state of
 * the Cancellable that packArgs wraps. For example, a false flag with a cancelled event gives
 * true.
 */
package be.fenririo.advancedabilities;

import org.bukkit.event.Cancellable;

public final class CancelAbility extends Condition
{
    @Override
    public final boolean check(final Object obj) {
        if (this.getArguments().isPersistent() != ((Cancellable)((Object[])obj)[0]).isCancelled()) {
            return true;
        }
        return false;
    }
    
    public CancelAbility(final ConditionFactory factory, final AbilityArguments pair) {
        super(factory, pair);
    }

    public final Object packArgs(final Cancellable c) {
        return new Object[] { c };
    }
}
