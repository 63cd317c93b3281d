package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public final class RemoveItemAbility extends AbstractAbilityHandler {
    public RemoveItemAbility(final AbilityManager2 abilityFactory, final AbilityArguments ability8) {
        super(abilityFactory, ability8);
    }

    @Override
    public void execute(final Object o) {
        try {
			((InventoryHolder) ((AbilityContext2) ((Object[]) (Object[]) o)[0]).getEntity()).getInventory()
					.removeItem(new ItemStack[] {
							new ItemStack(
                    MaterialParser.parseMaterial(
                        this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]),
                                (AbilityContext2) ((Object[]) (Object[]) o)[0],
                                (Player) ((Object[]) (Object[]) o)[1], ((int) ((Object[]) (Object[]) o)[2]))),
                    (int) Double
							.valueOf(getPlugin().resolveMessage(
									String.valueOf(this.getPlugin().getArgumentsArray()[2]),
									(AbilityContext2) ((Object[]) (Object[]) o)[0],
									(Player) ((Object[]) (Object[]) o)[1], ((int) ((Object[]) (Object[]) o)[2])))
							.intValue(),
							(short) Double
									.valueOf(this.getPlugin().resolveMessage(
											String.valueOf(this.getPlugin().getArgumentsArray()[1]),
											(AbilityContext2) ((Object[]) (Object[]) o)[0],
											(Player) ((Object[]) (Object[]) o)[1], ((int) ((Object[]) (Object[]) o)[2])))
									.byteValue())
			});
        } catch (final Exception ex) {
            this.getOwner().getMessenger().report(ex);
        }
    }

    public final Object createArgs(final AbilityContext2 abilityContext, final Player p1, final int n) {
        return new Object[] {abilityContext, p1, n};
    }
}
