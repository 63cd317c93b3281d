package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class MaterialCondition extends Condition {
	public final Object pack(AbilityContext context, Player player, int level) {
		return new Object[] { context, player, Integer.valueOf(level) };
	}

	public MaterialCondition(ConditionFactory factory, AbilityArguments arguments) {
		super(factory, arguments);
	}

	@Override
	public final boolean matches(Object despacito) {
		return getAbilities().isPersistent() != ((AbilityContext) ((Object[]) (Object[]) despacito)[0]).getEntity()
				.getType().name().toUpperCase().equals(getAbilities().resolveMessage(
						String.valueOf(getAbilities().getArgumentsArray()[0]),
						(AbilityContext) ((Object[]) (Object[]) despacito)[0],
						(Player) ((Object[]) (Object[]) despacito)[1],
						((Integer) ((Object[]) (Object[]) despacito)[2]).intValue()));
	}
}
