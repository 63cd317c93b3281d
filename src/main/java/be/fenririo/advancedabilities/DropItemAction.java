/*
 * Takes items from a target entity's inventory and drops them at a location computed from that
 * target. execute receives the array built by packArgs, and each ability argument is resolved
 * through resolveMessage with the same context, player and level. Argument 0 gives the material, 1
 * the data value, 2 the amount and 3 an optional display name. The first slot holding enough
 * matching items is emptied by that amount, and a copy is dropped and tagged with ability metadata
 * through the listener.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Class which handles drop item abilities.
 * 
 */
public final class DropItemAction extends AbstractAbilityHandler {

	/**
	 * Computed once when the class loads. Custom names are applied only when the adapter's version
	 * differs from the decrypted constant.
	 */
	private static final boolean useCustomName = !AdvancedAbilities.getInstance().getServerAdapter()
			.getVersion().equals(AbilityBackendSelector.decrypt(""));

	@Override
	public void execute(Object list) {

		// [Context, Player, Listener, Level]
		Object[] attrs = (Object[]) list;

		try {

			Location l = (Location) getPlugin().computeTarget(((AbstractTarget) attrs[0]).getLocation(), (AbstractTarget) attrs[0],
					(Player) attrs[1], ((Integer) attrs[3]), null,false);

			int slot;

			// The amount and data are parsed as doubles and truncated, so "3.7" asks for 3 items.
			// If no slot qualifies, the method returns before anything is removed or dropped.
			if ((slot = findMatchingSlot(
					((InventoryHolder) ((AbstractTarget) attrs[0]).getEntity()).getInventory(),
					new ItemStack(MaterialParser.parse(
								getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]),
										(AbstractTarget) attrs[0], ((Player) attrs[1]), ((Integer) attrs[3])) ),
							Double .valueOf(
									getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[2]),
											(AbstractTarget) attrs[0], ((Player) attrs[1]), ((Integer) attrs[3])))
									.intValue(), Double
									.valueOf(
											getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]),
													(AbstractTarget) attrs[0], ((Player) attrs[1]), ((Integer) attrs[3])))
									.byteValue()))) == -1) {

				return;

			}

			Item drop = l.getWorld()
					.dropItemNaturally(l,
							takeFromSlot(
									((InventoryHolder) ((AbstractTarget) attrs[0]).getEntity()).getInventory(), Double
											.valueOf(getPlugin().resolveMessage(
													String.valueOf(getPlugin().getArgumentsArray()[2]),
													(AbstractTarget) attrs[0], ((Player) attrs[1]), ((Integer) attrs[3])))
											.intValue(),
									slot));

			// A delay of 20 ticks keeps the item from being picked up again at once.
			drop.setPickupDelay(20);

			// The name argument is resolved here and again below. It is applied only when the
			// result differs from the decoded constant.
			if (useCustomName && !getPlugin()
					.resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[3]), (AbstractTarget) attrs[0],
							((Player) attrs[1]), ((Integer) attrs[3]))
					.equals(StringDecoder.decode(""))) {

				// '&' codes become colour codes, so "&cFire" shows as red text.
				drop.setCustomName(ChatColor.translateAlternateColorCodes('&',
						getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[3]),
								(AbstractTarget) attrs[0], ((Player) attrs[1]), ((Integer) attrs[3]))));

				drop.setCustomNameVisible(true);

			}

			((AbilityListener) attrs[2]).setAbilityMetadata(drop, getPlugin().getDisplayName(),
					getPlugin().getPrefix(), ((Player) attrs[1]).getName(), ((Integer) attrs[3]));

		} catch (Exception ex) {

			// Casts, parsing and the Bukkit calls all fail into this log. An exception thrown
			// after takeFromSlot leaves the items already removed.
			getOwner().getNotifier().log(ex);

		}

	}

	/**
	 * Returns the first slot, counting from 0, whose stack has the same type and data and at least
	 * the requested amount, or -1 if none does. Stacks are not combined, so two stacks of 3 cannot
	 * supply 5.
	 */
	private int findMatchingSlot(final Inventory inv, final ItemStack is) {

		int slot = 0;

		while (slot < inv.getSize()) {

			if (inv.getItem(slot) != null && inv.getItem(slot).getType().equals(is.getType())
					&& inv.getItem(slot).getData().equals(is.getData())) { if (inv.getItem(slot).getAmount() >= is.getAmount()) return slot; }

			slot++;

		}

		return -1;

	}

	/**
	 * The caller must pass a slot holding at least amount items, as findMatchingSlot ensures. From
	 * a stack of 10, taking 4 leaves 6 in the slot; taking all 10 sets the slot to AIR.
	 */
	private ItemStack takeFromSlot(final Inventory inv, final int amount, final int slot) {

		final ItemStack original = inv.getItem(slot);
		final ItemStack clone;

		if (original.getAmount() == amount) {

			clone = original;
			inv.setItem(slot, new ItemStack(Material.AIR));

		} else {

			clone = original;
			original.setAmount(original.getAmount() - amount);

		}

		// The returned stack is a separate copy sized to amount, so later changes to the dropped
		// item do not touch the inventory stack.
		final ItemStack ret = clone.clone();

		ret.setAmount(amount);

		return ret;

	}

	/**
	 * The element order must match the indices read in execute: 0 context, 1 player, 2 listener, 3
	 * level.
	 */
	public final Object packArgs(final AbstractTarget context, final Player player, final AbilityListener listener,
			final int level) {

		return new Object[] { context, player, listener, level };

	}
	
	public DropItemAction(final HandlerLineFactory factory, final AbilityArguments args) {

		super(factory, args);

	}

}
