/*
 * Puts an item into a chosen slot of the target entity's inventory, with the slot and item spec
 * read from the ability's first two arguments. packArgs builds the target, player, depth array in
 * the order execute unpacks it.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class ItemAbilityHandler extends AbstractAbilityHandler {
    public ItemAbilityHandler(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        try {
            final int slot = Integer.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth));
            // The first part of the split spec names the material and an optional second part is
            // the amount, so a spec with one part yields a stack of one.
            final String[] item = getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth).split(StringCodec.decode(""));
            final ItemStack stack = new ItemStack(MaterialParser.parse(item[0]), item.length > 1 ? Integer.valueOf(item[1]) : 1);
            ((InventoryHolder) context.getEntity()).getInventory().setItem(slot, stack);
        } catch (Exception e) {
            // A non-numeric slot or amount, or a target entity that is not an InventoryHolder,
            // ends here and is only logged.
            getOwner().getNotifier().logError(e);
        }
    }
}
