/*
 * Resolves arguments 0 and 1 into strings using the packed target, player and level, and tests
 * whether the first contains the second. The result is true when that test differs from
 * isPersistent, so the flag inverts it. pack builds the array in the read order: target, player,
 * level.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class ContainsCondition extends Condition {
	@Override
	public final boolean check(Object dontWannaBe) {
		return getArguments().isPersistent() != getArguments()
				.resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
						(AbstractTarget) ((Object[]) dontWannaBe)[0],
						(Player) ((Object[]) dontWannaBe)[1],
						((Integer) ((Object[]) dontWannaBe)[2]).intValue())
				.contains(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]),
						(AbstractTarget) ((Object[]) dontWannaBe)[0],
						(Player) ((Object[]) dontWannaBe)[1],
						((Integer) ((Object[]) dontWannaBe)[2]).intValue()));
	}

	public ContainsCondition(ConditionFactory factory, AbilityArguments arguments) {
		super(factory, arguments);
	}

	public final Object pack(AbstractTarget context, Player player, int level) {
		return new Object[] { context, player, Integer.valueOf(level) };
	}
}
