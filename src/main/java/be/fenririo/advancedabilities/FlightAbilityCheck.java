/*
 * Wraps a player in a one-element array via toArguments; check unpacks that array and compares the
 * player's allow-flight setting with the arguments' persistence flag.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

/**
 * Checks whether the player's allow-flight state differs 
 * from the flag in the arguments.
 */
public final class FlightAbilityCheck extends Condition
{
    
    public final Object toArguments(final Player player)
    {
        return new Object[]
        {
            player
        };
    }
    
    public FlightAbilityCheck(final ConditionFactory factory, final 
            AbilityArguments arguments)
    {
        super(factory, arguments);
    }

    @Override
    public final boolean check(final Object args)
    {
        // Expects the array built by toArguments; any other input fails with an exception.
        final Object[] arguments = (Object[]) args;
        final Player player = (Player) arguments[0];
        
        // Example: persistent true and allow-flight false returns true, while both true returns
        // false.
        if (getArguments().isPersistent() != player.getAllowFlight())
        {
            return true;
        }
        
        return false;
    }

}
