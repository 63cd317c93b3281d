package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class EconomyTransaction extends AbstractEffect
{
    private static ManaManager economy;
    
    public EconomyTransaction(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
        if (EconomyTransaction.economy == null) {
            EconomyTransaction.economy = AdvancedAbilities.getInstance().getManaManager();
        }
    }
    
    @Override
    public void apply(final Object object) {
        final Player pl = (Player)((AbstractTarget)((Object[])object)[0]).getEntity();
        if (Boolean.valueOf(this.getPlugin().getArgumentsArray()[1].toString())) {
            EconomyTransaction.economy.consume(OnlinePlayerRegistry.getOrLoad(pl.getUniqueId(), pl.getName()), Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], (Player)((Object[])object)[1], (int)((Object[])object)[2])), true);
            return;
        }
        if (OnlinePlayerRegistry.isRegistered(pl.getUniqueId(), pl.getName())) {
            EconomyTransaction.economy.addEnergy(OnlinePlayerRegistry.getOrLoad(pl.getUniqueId(), pl.getName()), -Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], (Player)((Object[])object)[1], (int)((Object[])object)[2])));
        }
    }

    public final Object packArgs(final AbstractTarget ctx, final Player pl, final int depth) {
        return new Object[] { ctx, pl, depth };
    }
    
    static {
        EconomyTransaction.economy = null;
    }
}
