/*
 * Sets the durability value of the context player's held item from a percentage resolved from the
 * first configured argument. packArgs fixes the element order (context, player, level) that
 * execute unpacks.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class DurabilityDamageAction extends AbstractAbilityHandler {
    private static final ServerAdapter itemHelper;

    public final Object packArgs(final AbstractTarget ctx, final Player target, final int level) {
        return new Object[] { ctx, target, level };
    }

    /**
     * Sets the held item's remaining durability to the resolved percentage of its maximum.
     */
    @Override
    public void execute(final Object rawData) {
        try {
            final Player target = (Player)((AbstractTarget)((Object[])rawData)[0]).getEntity();
            final String name = String.valueOf(this.getPlugin().getArgumentsArray()[0]);
            final String message = this.getPlugin().resolveMessage(name, (AbstractTarget)((Object[])rawData)[0], (Player)((Object[])rawData)[1], (int)((Object[])rawData)[2]);
            final double percentage = Double.valueOf(message);
            // Damage is the maximum minus that percent of it: maximum 250 and 40 gives 250 - 100 =
            // 150, leaving 40% since Bukkit counts durability as damage taken; the result is
            // truncated to a short.
            final short damage = Double.valueOf(DurabilityDamageAction.itemHelper.getItemInHand(target).getType().getMaxDurability() - percentage / 100.0 * DurabilityDamageAction.itemHelper.getItemInHand(target).getType().getMaxDurability()).shortValue();
            DurabilityDamageAction.itemHelper.getItemInHand(target).setDurability(damage);
        }
        catch (Exception exception) {
            // Any failure in casting, resolving or parsing is logged through the owner's notifier
            // and not thrown.
            this.getOwner().getNotifier().logException(exception);
        }
    }

    public DurabilityDamageAction(final HandlerLineFactory owner, final AbilityArguments plugin) {
        super(owner, plugin);
    }

    static {
        itemHelper = AdvancedAbilities.getInstance().getServerAdapter();
    }
}
