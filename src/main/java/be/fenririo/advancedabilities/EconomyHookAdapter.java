/*
 * Adapts an EconomyHook to the Chargeable interface. On construction it logs the hook's id and its
 * plugin's name, and it forwards balance reads and withdrawals to the hook by player id.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

public final class EconomyHookAdapter
implements Chargeable {
    private final EconomyHook hook;

    @Override
    public final String getDisplayName() {
        return this.hook.getId();
    }

    /**
     * Nothing to reset, since the only state held is the hook.
     */
    @Override
    public final void reset() {
    }

    public EconomyHookAdapter(EconomyHook economyHook) {
        AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.INFO, ConfigKeyFilter.xorText("") + economyHook.getId() + CacheRefreshScheduler.unscramble("") + economyHook.getPlugin().getName());
        this.hook = economyHook;
    }

    @Override
    @Deprecated
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final double getBalance(PlayerData abilityHolder2) {
        return this.hook.playerMoney(abilityHolder2.getPlayerId());
    }

    @Override
    public final void consume(PlayerData abilityHolder2, double d) {
        this.hook.withdrawMoney(abilityHolder2.getPlayerId(), d);
    }

    @Override
    public final boolean canAfford(PlayerData abilityHolder2, double d) {
        // The player can afford the cost when balance minus cost is zero or more, so a balance of
        // 10 covers a cost of exactly 10. A NaN balance makes the comparison false.
        if (this.getBalance(abilityHolder2) - d >= (double)0) return true;
        return false;
    }
}
