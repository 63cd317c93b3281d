/*
 * Passes or fails on whether the caster's inventory holds a configured item. Three arguments give
 * the material name, data value and amount, and isPersistent inverts the result.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class InventoryItemRequirement extends Condition {
    @Override
    public final boolean check(final Object arguments) {
        // The target's entity must be an InventoryHolder and slot 2 a boxed depth id, or the casts
        // throw.
        final InventoryHolder caster = (InventoryHolder) ((AbstractTarget) ((Object[]) arguments)[0]).getEntity();
        final Player target = (Player) ((Object[]) arguments)[1];

        // Returns true when isPersistent differs from containsAtLeast: with isPersistent false and
        // an amount of 3, 5 matching items pass and 2 fail. The data value goes double to byte to
        // short, so 300 becomes 44, and Material.valueOf throws on an unknown name.
        if (getArguments().isPersistent() != caster.getInventory().containsAtLeast(new ItemStack(Material.valueOf(String.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) arguments)[0], target, ((Integer) ((Object[]) arguments)[2]).intValue()))), 1, (short) Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) arguments)[0], target, ((Integer) ((Object[]) arguments)[2]).intValue())).byteValue()), Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[2]), (AbstractTarget) ((Object[]) arguments)[0], target, ((Integer) ((Object[]) arguments)[2]).intValue())).intValue())) {
            return true;
        }

        return false;
    }

    // Packs the arguments in the order isSatisfied reads them.
    public final Object packArguments(final AbstractTarget ctx, final Player player, final int depthId) {
        return new Object[] { ctx, player, depthId };
    }

    public InventoryItemRequirement(final ConditionFactory factory, final AbilityArguments abilityArguments) {
        super(factory, abilityArguments);
    }
}
