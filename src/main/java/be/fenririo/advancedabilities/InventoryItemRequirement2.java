package be.fenririo.advancedabilities;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class InventoryItemRequirement2 extends Condition {
    private ItemStack buildItemStack(Player player, AbilityContext2 context, int ticks) {
        Material material = MaterialParser.parse(this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[0]), context, player, ticks));
        short data = Double.valueOf(this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[1]), context, player, ticks)).shortValue();
        ItemStack itemStack = new ItemStack(material, 1, data);
        if (!this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[3]), context, player, ticks).equals(AbilityEvents.unscramble("")) && !this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[3]), context, player, ticks).equals("")) {
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName(this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[3]), context, player, ticks));
            itemStack.setItemMeta(meta);
        }

        return itemStack;
    }

    public final Object packContext(AbilityContext2 context, Player player, int ticks) {
        return new Object[]{context, player, ticks};
    }

    @Override
    public final boolean isSatisfied(Object packedContext) {
        Inventory inventory = ((InventoryHolder)((AbilityContext2)((Object[])packedContext)[0]).getEntity()).getInventory();
        ItemStack itemStack = this.buildItemStack((Player)((Object[])packedContext)[1], (AbilityContext2)((Object[])packedContext)[0], (Integer)((Object[])packedContext)[2]);
        boolean persistent = this.getAbility().isPersistent() != inventory.containsAtLeast(itemStack, Double.valueOf(this.getAbility().resolveMessage(String.valueOf(this.getAbility().getArgumentsArray()[2]), (AbilityContext2)((Object[])packedContext)[0], (Player)((Object[])packedContext)[1], (Integer)((Object[])packedContext)[2])).intValue());
        return persistent;
    }

    public InventoryItemRequirement2(AbilityFactory2 factory, Ability8 ability) {
        super(factory, ability);
    }
}
