/*
 * Chargeable cost source: reset fetches the ManaManager and isEnabled reports whether one was
 * found. Balances are read from PlayerBalances for the session's player, while consume charges
 * through the ManaManager, so reset must run first or consume throws NullPointerException.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

public final class PluginHandler implements Chargeable {
    private ManaManager points;

    @Override
    public final void reset() {
        this.points = AdvancedAbilities.getInstance().getManaManager();
    }

    @Override
    public final String getDisplayName() {
        return FileBackup.decode("");
    }

    @Override
    public final boolean isEnabled() {
        return this.points != null;
    }

    @Override
    public final double getBalance(final PlayerData holder) {
        return PlayerBalances.getBalance(holder.getSession().getPlayer());
    }

    @Override
    public final boolean canAfford(final PlayerData holder, final double cost) {
        return this.getBalance(holder) >= cost;
    }

    @Override
    public final void consume(final PlayerData holder, final double cost) {
        this.points.consume(holder, cost, true);
    }
}
