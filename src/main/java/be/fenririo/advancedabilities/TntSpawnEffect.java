/*
 * Effect handler that spawns a primed TNT at a computed location and launches it along that
 * location's direction. execute expects the array built by packArgs: target at 0, player at 1,
 * listener at 2 and an int at 3, each read by a cast. The TNT is tagged with the player's name,
 * given ability metadata and reported through the listener's fireEvent. Any exception is logged
 * and the remaining steps are skipped.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public final class TntSpawnEffect extends AbstractAbilityHandler
{
    private static final AdvancedAbilities plugin;
    
    @Override
    public void execute(final Object obj) {
        try {
            final Location loc = (Location)this.getPlugin().computeTarget(((AbstractTarget)((Object[])obj)[0]).getLocation(), (AbstractTarget)((Object[])obj)[0], (Player)((Object[])obj)[1], (int)((Object[])obj)[3], null, true);
            // The first configured argument is resolved as text and parsed. A non-numeric result
            // throws NumberFormatException, which is caught before any TNT spawns.
            final double power = Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])obj)[0], (Player)((Object[])obj)[1], (int)((Object[])obj)[3]));
            final TNTPrimed tnt = (TNTPrimed)loc.getWorld().spawn(loc, TNTPrimed.class);
            // Each getDirection call returns a new vector, so the sum is the direction times (1 +
            // power). For example, a power of 2 gives three times the unit direction, which is
            // passed to computeTarget.
            tnt.setVelocity((Vector)this.getPlugin().computeTarget(loc, (AbstractTarget)((Object[])obj)[0], (Player)((Object[])obj)[1], (int)((Object[])obj)[3], loc.getDirection().add(loc.getDirection().multiply(power)), true));
            this.getPlugin().startFollowing(tnt, false);
            tnt.setMetadata(AbilityGroup.xorDecode(""), new FixedMetadataValue(TntSpawnEffect.plugin, ((Player)((Object[])obj)[1]).getName()));
            ((AbilityListener)((Object[])obj)[2]).setAbilityMetadata(tnt, this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), ((Player)((Object[])obj)[1]).getName(), (int)((Object[])obj)[3]);
            ((AbilityListener)((Object[])obj)[2]).fireEvent(this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), AbstractOrdered.decodeString(""), (Player)((Object[])obj)[1], new Entity[] { tnt }, null, 0.0, null, null, 0.0, null, null, null, null, (int)((Object[])obj)[3], this.getPlugin().isSilent());
        }
        catch (Exception ee) {
            this.getOwner().getNotifier().logError(ee);
        }
    }
    
    public final Object packArgs(final AbstractTarget ctx, final Player pl, final AbilityListener listener, final int i) {
        return new Object[] { ctx, pl, listener, i };
    }
    
    public TntSpawnEffect(final HandlerLineFactory factory, final AbilityArguments pair) {
        super(factory, pair);
    }
    
    static {
        plugin = AdvancedAbilities.getInstance();
    }
}
