/*
 * Drops a configured item at the target's location and tags the dropped entity with ability
 * metadata. execute unpacks the target, player, listener, depth array that packArgs builds, and
 * reads the material, amount, durability and display name from arguments 0 to 3. It then hands the
 * dropped Item to the listener with the ability's display name, prefix, caster name and depth.
 */
package be.fenririo.advancedabilities;

import org.bukkit.ChatColor;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemDropEffect extends AbstractAbilityHandler {
    public ItemDropEffect(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final AbilityListener listener, final int depth) {
        return new Object[]{context, player, listener, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final AbilityListener listener = (AbilityListener) ((Object[]) args)[2];
        final int depth = (Integer) ((Object[]) args)[3];
        try {
            final ItemStack stack = new ItemStack(MaterialParser.parse(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth)),
                    Integer.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth)),
                    Short.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[2]), context, player, depth)));
            final String name = getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[3]), context, player, depth);
            // An empty resolved name keeps the item's default name; otherwise & codes are turned
            // into colors.
            if (!name.isEmpty()) {
                final ItemMeta meta = stack.getItemMeta();
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                stack.setItemMeta(meta);
            }
            // dropItemNaturally places the item in the target location's world with Bukkit's small
            // random offset, not exactly on the point.
            final Item item = context.getLocation().getWorld().dropItemNaturally(context.getLocation(), stack);
            listener.setAbilityMetadata(item, getPlugin().getDisplayName(), getPlugin().getPrefix(), player.getName(), depth);
        } catch (Exception e) {
            // A non-numeric amount or a durability outside the short range makes valueOf throw,
            // which ends here and is only logged.
            getOwner().getNotifier().logError(e);
        }
    }
}
