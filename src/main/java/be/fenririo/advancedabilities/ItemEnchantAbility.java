/*
 * Temporarily adds an enchantment to the item a player holds. execute unpacks the array from
 * packArgs and resolves three configured arguments against target, player and level: enchantment
 * name, enchantment level and duration in seconds. It adds the enchantment without level limits.
 * When the duration is positive, a ScheduledTask later strips every enchantment and puts back the
 * set captured first; any failure is logged through the owner's notifier.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ItemEnchantAbility
extends AbstractAbilityHandler {
    private static final ServerAdapter registry = AdvancedAbilities.getInstance().getServerAdapter();

    @Override
    public void execute(Object args) {
        try {
            // The held item comes from the target's entity at index 0, which must be a Player; the
            // player at index 1 is only used to resolve arguments.
            ItemStack item = this.getHeldItem((Player)((AbstractTarget)((Object[])args)[0]).getEntity());
            // Captured before the new enchantment is added, so the scheduled task has the earlier
            // set to restore.
            Map<Enchantment, Integer> currentEnchants = item.getEnchantments();
            double duration = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue()));
            try {
                item.addUnsafeEnchantment(Enchantment.getByName(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue())), Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], ((Integer)((Object[])args)[2]).intValue())).intValue());
            }
            catch( Exception exc ) {
              // an invalid enchantment setting leaves the item as it is
            }
            // Zero, negative and NaN durations all end here, because NaN > 0.0 is false, so the
            // added enchantment is never removed.
            if ( !(duration > 0.0) ) return;
            // restore the original enchantments once the duration has passed
            new ScheduledTask(true, (long)(duration * 20.0)) { 
                @Override
                public void run() {
                    for ( Enchantment ench : item.getEnchantments().keySet() ) {
                       item.removeEnchantment(ench);
                    }
                    item.addUnsafeEnchantments(currentEnchants);
                }
            };
            return;
        }
        catch( Exception e ) {
            this.getOwner().getNotifier().logException(e);
        }
    }

    public final Object packArgs(AbstractTarget context, Player player, int level) {
        return new Object[]{context, player, level};
    }

    public ItemEnchantAbility(HandlerLineFactory factory, AbilityArguments config) {
        super(factory, config);
    }

    /**
     * Falls back to the off-hand item, then to a zero-amount AIR stack, so the caller never gets
     * null.
     */
    private ItemStack getHeldItem(Player player) {
        ItemStack item = registry.getItemInHand(player);
        if (item == null || item.getType() == Material.AIR) {
            item = registry.getOffHandItem(player);
            if (item == null || item.getType() == Material.AIR) {
                item = new ItemStack(Material.AIR, 0);
            }
        }
        return item;
    }
}
