/*
 * Condition that compares the block a target entity is looking at with a material pattern.
 * packArguments builds the three-element array that check expects, holding a target, a player and
 * an integer. check passes those three values to resolveMessage when resolving both of its
 * arguments.
 */
package be.fenririo.advancedabilities;

import java.util.Set;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class TargetBlockAbility extends Condition
{

    public TargetBlockAbility(ConditionFactory own, AbilityArguments a)
    {
        super(own, a);
    }

    @Override
    public final boolean check(Object o) {
        // Argument 0 resolves to the look distance, which is parsed as a double and truncated.
        // Argument 1 resolves to the pattern matched against the block type name. The result is
        // true when isPersistent differs from the match result. With isPersistent false and a
        // matching block, false == !true holds and check returns true; isPersistent true inverts
        // this. The target's entity is cast to LivingEntity.
        if (getArguments().isPersistent() == !
        		(MaterialParser
                .matches(
                getArguments()
                .resolveMessage(
                		String.valueOf(getArguments().getArgumentsArray()[1]),
                		(AbstractTarget)((Object[])o)[0],
                		    ((Player)((Object[])o)[1]),
                		((Integer)((Object[])o)[2]).intValue()
                    ),
                (((LivingEntity) (((AbstractTarget)((Object[])o)[0]).getEntity()))
                		.getTargetBlock((Set) null,
                        Double.valueOf(getArguments()
                        .resolveMessage(
                        		String.valueOf(getArguments().getArgumentsArray()[0]),
                        		(AbstractTarget)((Object[])o)[0],
                        		(Player)((Object[])o)[1],
                        		((Integer)((Object[])o)[2]).intValue()
                            ))
                        .intValue()))
                        .getType().name()))) {
            return true;
        }
        return false;
    }

	public final Object packArguments(AbstractTarget a0, Player p, int i) {
		return new Object[] {a0, p, i};
	}

}
