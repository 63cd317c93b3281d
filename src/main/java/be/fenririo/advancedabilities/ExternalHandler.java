/*
 * A Chargeable that uses a player's total experience as the balance: canAfford compares it with a
 * cost, and consume takes experience away.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class ExternalHandler implements Chargeable {
    /**
     * Starts false, and only reset sets it to true.
     */
    private boolean enabled;

    @Override
    public final void reset() {
        this.enabled = true;
    }

    @Override
    public final String getDisplayName() {
        return StringPool.decodeString("");
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final double getBalance(final PlayerData holder) {
        return holder.getSession().getPlayer().getTotalExperience();
    }

    @Override
    public final boolean canAfford(final PlayerData holder, final double cost) {
        return this.getBalance(holder) >= cost;
    }

    @Override
    public final void consume(final PlayerData holder, final double cost) {
        final Player player = holder.getSession().getPlayer();
        // The cost is rounded up and capped at the current total, so a cost of 2.3 removes 3
        // points and a cost of 50 against 10 points removes 10.
        player.giveExp(-(int) Math.min(Math.ceil(cost), player.getTotalExperience()));
    }
}
