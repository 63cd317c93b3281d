package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class ContainsCondition extends Condition {
	@Override
	public final boolean matches(Object dontWannaBe) {
		return getAbilities().isPersistent() != getAbilities()
				.resolveMessage(String.valueOf(getAbilities().getArgumentsArray()[0]),
						(AbilityContext) ((Object[]) (Object[]) dontWannaBe)[0],
						(Player) ((Object[]) (Object[]) dontWannaBe)[1],
						((Integer) ((Object[]) (Object[]) dontWannaBe)[2]).intValue())
				.contains(getAbilities().resolveMessage(String.valueOf(getAbilities().getArgumentsArray()[1]),
						(AbilityContext) ((Object[]) (Object[]) dontWannaBe)[0],
						(Player) ((Object[]) (Object[]) dontWannaBe)[1],
						((Integer) ((Object[]) (Object[]) dontWannaBe)[2]).intValue()));
	}

	public ContainsCondition(ConditionFactory factory, AbilityArguments arguments) {
		super(factory, arguments);
	}

	public final Object pack(AbilityContext context, Player player, int level) {
		return new Object[] { context, player, Integer.valueOf(level) };
	}
}
