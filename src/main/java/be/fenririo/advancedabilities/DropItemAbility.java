/*
 * Drops one item from the target entity's inventory at a computed location and empties that slot.
 * packArguments bundles the target, player, listener and level into an Object[] that execute
 * unpacks by position: 0 is the target, 1 the player, 2 the listener and 3 the level. The slot
 * comes from configured argument 0, and argument 1 optionally gives the dropped item a coloured
 * custom name. Any exception, including a target entity that is not an InventoryHolder, is
 * reported to the owner's notifier rather than thrown.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public final class DropItemAbility extends AbstractAbilityHandler
{
    /**
     * Set once when the class loads from the server adapter's version string; while false, dropped
     * items never get a custom name.
     */
    private static final boolean customNameEnabled;
    
    public final Object packArguments(final AbstractTarget context, final Player _player, final AbilityListener _listener, final int _level) {
        return new Object[] { context, _player, _listener, _level };
    }
    
    public DropItemAbility(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }
    
    @Override
    public void execute(final Object args) {
        try {
            final Object[] packed = (Object[])args;
            // The drop point comes from the plugin's computeTarget, based on the target's
            // location, with no direction vector passed.
            final Location loc = (Location)this.getPlugin().computeTarget(((AbstractTarget)packed[0]).getLocation(), (AbstractTarget)packed[0], (Player)packed[1], (int)packed[3], (Vector)null, false);
            // Argument 0 is resolved against target, player and level, then parsed as a double and
            // truncated, so "3.7" selects slot 3; non-numeric text throws NumberFormatException,
            // which the catch below reports.
            final ItemStack itemstack = ((InventoryHolder)((AbstractTarget)packed[0]).getEntity()).getInventory().getItem((int)Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)packed[0], (Player)packed[1], (int)packed[3])).doubleValue());
            // A null slot ends the call with nothing dropped and the inventory untouched.
            if (itemstack == null) {
                return;
            }
            // A clone is dropped, so clearing the slot afterwards leaves the dropped stack intact.
            final Item item = loc.getWorld().dropItemNaturally(loc, itemstack.clone());
            // 20 ticks, one second at the normal tick rate, pass before anyone can pick the item
            // up.
            item.setPickupDelay(20);
            ((InventoryHolder)((AbstractTarget)packed[0]).getEntity()).getInventory().setItem((int)Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)packed[0], (Player)packed[1], (int)packed[3])).doubleValue(), new ItemStack(Material.AIR));
            // Argument 1 is resolved here and again on the next line; a name is set only when the
            // resolved text differs from the decoded comparison string.
            if (DropItemAbility.customNameEnabled && !this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)packed[0], (Player)packed[1], (int)packed[3]).equals(EventStrings.decodeString(""))) {
                item.setCustomName(ChatColor.translateAlternateColorCodes('&', this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), (AbstractTarget)packed[0], (Player)packed[1], (int)packed[3])));
                item.setCustomNameVisible(true);
            }
            ((AbilityListener)packed[2]).setAbilityMetadata(item, this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), ((Player)packed[1]).getName(), (int)packed[3]);
        }
        catch (Exception e) {
            // Reports the failure instead of propagating it, so a failing drop does not break the
            // caller.
            this.getOwner().getNotifier().report(e);
        }
    }
    
    static {
        // False only when the server version equals the decoded constant.
        customNameEnabled = !AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(FileArchiver.decode(""));
    }
}
