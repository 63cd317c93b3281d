package be.fenririo.advancedabilities;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class EquipmentEnchantmentCheck extends Condition {

    public EquipmentEnchantmentCheck(final AbilityFactory2 factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final AbilityContext2 context, final Player player, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        try {
            final AbilityContext2 context = (AbilityContext2) ((Object[]) args)[0];
            final Player player = (Player) ((Object[]) args)[1];
            final int level = ((Integer) ((Object[]) args)[2]).intValue();
            final int slot = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context, player, level)).intValue();
            final Enchantment enchantment = Enchantment.getByName(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]), context, player, level).toUpperCase());
            final int enchantLevel = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[2]), context, player, level)).intValue();
            final ItemStack[] armour = ((LivingEntity) context.getEntity()).getEquipment().getArmorContents();
            final ItemStack item = slot >= 0 && slot < armour.length ? armour[slot] : null;
            return getArguments().isPersistent() != (item != null && enchantment != null && item.getEnchantmentLevel(enchantment) == enchantLevel);
        } catch (final Exception e) {
            getOwner().getPlugin().logException(e);
            return false;
        }
    }
}
