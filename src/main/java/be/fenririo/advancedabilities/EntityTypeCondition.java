/*
 * A condition comparing the target entity's type name with a resolved argument, inverted when the
 * arguments are marked persistent.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class EntityTypeCondition extends Condition {
	public final Object pack(AbstractTarget context, Player player, int level) {
		return new Object[] { context, player, Integer.valueOf(level) };
	}

	public EntityTypeCondition(ConditionFactory factory, AbilityArguments arguments) {
		super(factory, arguments);
	}

	@Override
	public final boolean check(Object despacito) {
		// The type name is uppercased but the resolved argument is not, and equals is
		// case-sensitive: ZOMBIE matches "ZOMBIE" but not "zombie".
		return getArguments().isPersistent() != ((AbstractTarget) ((Object[]) despacito)[0]).getEntity()
				.getType().name().toUpperCase().equals(getArguments().resolveMessage(
						String.valueOf(getArguments().getArgumentsArray()[0]),
						(AbstractTarget) ((Object[]) despacito)[0],
						(Player) ((Object[]) despacito)[1],
						((Integer) ((Object[]) despacito)[2]).intValue()));
	}
}
