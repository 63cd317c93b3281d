/*
 * Checks whether the item a player holds carries a given enchantment at an exact level, then flips
 * that result when the arguments' persistent flag is set. check expects the Object array built by
 * pack: a target, a player and a boxed integer. Those three values are passed to resolveMessage to
 * turn argument 0 into an enchantment name and argument 1 into a level. getHandItem chooses the
 * item to test.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class EnchantmentCondition extends Condition {
	private static final ServerAdapter itemSource = AdvancedAbilities.getInstance().getServerAdapter();

	public EnchantmentCondition(ConditionFactory ability, AbilityArguments spec) {
		super(ability, spec);
	}

	@Override
	public final boolean check(Object object) {
		AbstractTarget context = (AbstractTarget) ((Object[]) object)[0];
		Player player = (Player) ((Object[]) object)[1];

		// The match is compared with isPersistent using !=, so a true flag inverts it. The level
		// text is parsed as a double and truncated: "2.0" becomes 2, so a level-2 enchantment
		// matches and, with the flag set, check returns false. containsEnchantment runs before
		// getEnchantments().get, so the Integer is never unboxed for an enchantment the item
		// lacks.
		return getArguments().isPersistent() != ((getHandItem(player)
				.getType() != Material.AIR) && getHandItem(player)
						.containsEnchantment(Enchantment.getByName(getArguments().resolveMessage(
								String.valueOf(getArguments().getArgumentsArray()[0]), context, player, ((Integer) ((Object[]) object)[2]).intValue()))) &&
								getHandItem(player).getEnchantments()
										.get(Enchantment
												.getByName(getArguments().resolveMessage(
														String.valueOf(getArguments().getArgumentsArray()[0]), context,
														player, ((Integer) ((Object[]) object)[2]).intValue())))
										.intValue() == Double
												.valueOf(getArguments().resolveMessage(
														String.valueOf(getArguments().getArgumentsArray()[1]), context,
														player, ((Integer) ((Object[]) object)[2]).intValue()))
												.intValue());
	}

	private ItemStack getHandItem(Player player) {
		ItemStack item;

		// Falls back from the main hand to the off hand, and then to an empty AIR stack, so check
		// never receives null.
		if ((item = itemSource.getItemInHand(player)) == null ||
				item.getType() == Material.AIR)
			if ((item = itemSource.getOffHandItem(player)) == null ||
					item.getType() == Material.AIR)
				item = new ItemStack(Material.AIR, 0);
		return item;
	}

	/**
	 * The int is boxed into slot 2, which check casts back to Integer and passes to every
	 * resolveMessage call.
	 */
	public final Object pack(AbstractTarget triggerContext, Player player, int ignored) {
		return new Object[]{triggerContext, player, ignored};
	}
}
