/*
 * Removes an item stack from the target entity's inventory. The material, data value and amount
 * are each read from plugin arguments and resolved against the target and the player.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class RemoveItemAbility extends AbstractAbilityHandler {
    public RemoveItemAbility(final HandlerLineFactory abilityFactory, final AbilityArguments ability8) {
        super(abilityFactory, ability8);
    }

    @Override
    public void execute(final Object o) {
        // The array follows createArgs order: target, player, integer. The amount comes from
        // argument 2 and the data from argument 1, both parsed as doubles; the data is cut to a
        // byte, so 300 becomes 44. A target that is not an InventoryHolder, or a bad number,
        // throws and is reported below.
        try {
			((InventoryHolder) ((AbstractTarget) ((Object[]) o)[0]).getEntity()).getInventory()
					.removeItem(new ItemStack[] {
							new ItemStack(
                    MaterialParser.parseMaterial(
                        this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]),
                                (AbstractTarget) ((Object[]) o)[0],
                                (Player) ((Object[]) o)[1], ((int) ((Object[]) o)[2]))),
                    (int) Double
							.valueOf(getPlugin().resolveMessage(
									String.valueOf(this.getPlugin().getArgumentsArray()[2]),
									(AbstractTarget) ((Object[]) o)[0],
									(Player) ((Object[]) o)[1], ((int) ((Object[]) o)[2])))
							.intValue(),
							(short) Double
									.valueOf(this.getPlugin().resolveMessage(
											String.valueOf(this.getPlugin().getArgumentsArray()[1]),
											(AbstractTarget) ((Object[]) o)[0],
											(Player) ((Object[]) o)[1], ((int) ((Object[]) o)[2])))
									.byteValue())
			});
        } catch (final Exception ex) {
            this.getOwner().getNotifier().report(ex);
        }
    }

    public final Object createArgs(final AbstractTarget abilityContext, final Player p1, final int n) {
        return new Object[] {abilityContext, p1, n};
    }
}
