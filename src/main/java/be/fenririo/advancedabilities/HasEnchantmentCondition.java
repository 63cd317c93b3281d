/*
 * Checks whether the item a player is holding has the enchantment named by the condition's first
 * argument. That argument is first resolved against the target, the player and an index. Callers
 * build a three-slot array with packArgs, and check unpacks it by position. The held item is the
 * main hand, or the off hand if the main hand is empty. The result is flipped when the arguments
 * are persistent.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class HasEnchantmentCondition extends Condition {
   private static final ServerAdapter itemProvider = AdvancedAbilities.getInstance().getServerAdapter();

   @Override
   public final boolean check(Object conditionArgs) {
      // conditionArgs must have the shape packArgs builds: target at slot 0, player at 1 and the
      // boxed index at 2. Any other shape fails one of these casts.
      AbstractTarget context = (AbstractTarget) ((Object[]) conditionArgs)[0];
      Player player = (Player) ((Object[]) conditionArgs)[1];
      boolean hasEnchantment = false;
      // getHandItem returns an AIR stack rather than null for an empty hand, so this skips the
      // enchantment lookup and hasEnchantment stays false.
      if (this.getHandItem(player).getType() != Material.AIR) {
         hasEnchantment = this.getHandItem(player).containsEnchantment(
            Enchantment.getByName(getArguments().resolveMessage(
               String.valueOf(getArguments().getArgumentsArray()[0]), context, player,
               ((Integer) ((Object[]) conditionArgs)[2]).intValue())));
      }

      // Works as an XOR: when isPersistent is false the result is hasEnchantment; when it is true
      // the result is inverted, so a player without the enchantment passes.
      return getArguments().isPersistent() != hasEnchantment;
   }

   public final Object packArgs(AbstractTarget context, Player player, int index) {
      return new Object[]{context, player, index};
   }

   public HasEnchantmentCondition(ConditionFactory factory, AbilityArguments arguments) {
      super(factory, arguments);
   }

   /**
    * A null or AIR main hand falls back to the off hand. If both are empty, a zero-size AIR stack
    * is returned, so callers never see null.
    */
   private ItemStack getHandItem(Player player) {
      ItemStack item = itemProvider.getItemInHand(player);
      if (item == null || item.getType() == Material.AIR) {
         item = itemProvider.getOffHandItem(player);
      }

      if (item == null || item.getType() == Material.AIR) {
         item = new ItemStack(Material.AIR, 0);
      }

      return item;
   }
}
