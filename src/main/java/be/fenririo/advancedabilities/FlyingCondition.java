/*
 * A condition on a player's flight state, with the player as the single packed argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class FlyingCondition extends Condition
{
    public final Object packArgs(final Player player) {
        return new Object[] { player };
    }
    
    public FlyingCondition(final ConditionFactory factory, final AbilityArguments definition) {
        super(factory, definition);
    }
    
    @Override
    public final boolean check(final Object args) {
        // Passes when the flag and the flight state differ: true passes a player not flying, false
        // passes a flying one.
        return this.getArguments().isPersistent() != ((Player)((Object[])args)[0]).isFlying();
    }
}
