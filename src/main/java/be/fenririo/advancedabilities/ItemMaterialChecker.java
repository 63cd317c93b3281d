/*
 * Condition that tests the target's held item material against the first argument resolved by
 * resolveMessage, using MaterialParser.matches. The result of the match is inverted when
 * isPersistent() is true.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class ItemMaterialChecker extends Condition
{
    private static final ServerAdapter api = AdvancedAbilities.getInstance().getServerAdapter();

    /**
     * Prefers the main hand, falls back to the off hand when the main hand is null or AIR, and
     * returns AIR when both are empty, so the result is never null.
     */
    private org.bukkit.Material getItemMaterial(Player p) {
        org.bukkit.inventory.ItemStack itemInHand;

        if ((itemInHand = api.getItemInHand(p)) == null ||
                itemInHand.getType() == org.bukkit.Material.AIR) {
            if ((itemInHand = api.getOffHandItem(p)) == null ||
                    itemInHand.getType() == org.bukkit.Material.AIR) {
                itemInHand = new org.bukkit.inventory.ItemStack(org.bukkit.Material.AIR, 0);
            }
        }

        return itemInHand.getType();
    }

    public final Object createArgs(AbstractTarget context, Player p, int effectiveChance) {
        return new Object[]{context, p, effectiveChance};
    }

    public ItemMaterialChecker(final ConditionFactory plugin, final AbilityArguments options) {
        super(plugin, options);
    }

    @Override
    public final boolean check(final Object args) {
        // The target's entity must be a Player for the cast. Example: if the pattern matches the
        // held item's material, the check returns true when isPersistent() is false and false when
        // it is true.
        return this.getArguments().isPersistent() != MaterialParser.matches(this.getArguments().
                        resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]),
                                        (AbstractTarget) ((Object[]) args)[0],
                                        (Player) ((Object[]) args)[1],
                                        (int) ((Object[]) args)[2])
                    , getItemMaterial((Player) ((AbstractTarget) ((Object[]) args)[0])
                                                            .getEntity()).name());
    }

}
