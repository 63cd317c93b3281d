/*
 * Condition on the target entity's inventory holding at least a required amount of an item built
 * from the arguments; persistent arguments invert the outcome. On every check the item is rebuilt:
 * material from argument 0, data value from argument 1 and an optional display name from argument
 * 3. The amount comes from argument 2. Each argument is resolved against target, player and ticks.
 * packContext builds the Object[] that check unpacks by position.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class NamedInventoryItemRequirement extends Condition {
    private ItemStack buildItemStack(Player player, AbstractTarget context, int ticks) {
        Material material = MaterialParser.parse(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), context, player, ticks));
        // The data value is parsed as a double and truncated to a short, so "3.7" gives 3. Text
        // that is not a number throws NumberFormatException.
        short data = Double.valueOf(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[1]), context, player, ticks)).shortValue();
        ItemStack itemStack = new ItemStack(material, 1, data);
        // A display name is set only when argument 3 resolves to something other than
        // AbilityEvents.unscramble's result and other than an empty string. The argument is
        // resolved up to three times.
        if (!this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[3]), context, player, ticks).equals(AbilityEvents.unscramble("")) && !this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[3]), context, player, ticks).equals("")) {
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[3]), context, player, ticks));
            itemStack.setItemMeta(meta);
        }

        return itemStack;
    }

    public final Object packContext(AbstractTarget context, Player player, int ticks) {
        return new Object[]{context, player, ticks};
    }

    @Override
    public final boolean check(Object packedContext) {
        // The target's entity is cast to InventoryHolder, so a target whose entity holds no
        // inventory throws ClassCastException, and a null entity throws NullPointerException.
        Inventory inventory = ((InventoryHolder)((AbstractTarget)((Object[])packedContext)[0]).getEntity()).getInventory();
        ItemStack itemStack = this.buildItemStack((Player)((Object[])packedContext)[1], (AbstractTarget)((Object[])packedContext)[0], (Integer)((Object[])packedContext)[2]);
        // The amount is parsed as a double and truncated: "2.9" requires 2. With two matching
        // items the check passes when not persistent and fails when persistent. containsAtLeast
        // compares similar items, so the data value and display name must match too.
        boolean persistent = this.getArguments().isPersistent() != inventory.containsAtLeast(itemStack, Double.valueOf(this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[2]), (AbstractTarget)((Object[])packedContext)[0], (Player)((Object[])packedContext)[1], (Integer)((Object[])packedContext)[2])).intValue());
        return persistent;
    }

    public NamedInventoryItemRequirement(ConditionFactory factory, AbilityArguments ability) {
        super(factory, ability);
    }
}
