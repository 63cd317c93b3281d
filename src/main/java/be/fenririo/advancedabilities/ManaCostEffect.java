/*
 * Charges energy to the target player through the ManaManager shared by all instances. The first
 * argument is resolved against the target, player and depth, then parsed as a double; the second,
 * read as a boolean, chooses between consume, which refuses to go below zero, and addEnergy with
 * the negated amount, which floors at zero.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class ManaCostEffect extends AbstractEffect
{
    private static ManaManager economy;
    
    public ManaCostEffect(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
        if (ManaCostEffect.economy == null) {
            ManaCostEffect.economy = AdvancedAbilities.getInstance().getManaManager();
        }
    }
    
    @Override
    public void apply(final Object object) {
        final Player pl = (Player)((AbstractTarget)((Object[])object)[0]).getEntity();
        // Boolean.valueOf yields true only for the text true in any letter case; everything else
        // takes the addEnergy path.
        if (Boolean.valueOf(this.getPlugin().getArgumentsArray()[1].toString())) {
            ManaCostEffect.economy.consume(OnlinePlayerRegistry.getOrLoad(pl.getUniqueId(), pl.getName()), Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], (Player)((Object[])object)[1], (int)((Object[])object)[2])), true);
            return;
        }
        if (OnlinePlayerRegistry.isRegistered(pl.getUniqueId(), pl.getName())) {
            // Example: resolved 5 with balance 3 gives 3 - 5, below 1, so the balance becomes 0.
            ManaCostEffect.economy.addEnergy(OnlinePlayerRegistry.getOrLoad(pl.getUniqueId(), pl.getName()), -Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], (Player)((Object[])object)[1], (int)((Object[])object)[2])));
        }
    }

    public final Object packArgs(final AbstractTarget ctx, final Player pl, final int depth) {
        return new Object[] { ctx, pl, depth };
    }
    
    static {
        ManaCostEffect.economy = null;
    }
}
