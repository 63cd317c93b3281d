/*
 * Contract for a resource that abilities spend: check, consume and read a player's balance, with
 * enable state, display name and reset.
 */
package be.fenririo.advancedabilities;

/**
 * A Chargeable handles charging for abilities.
 */
public interface Chargeable {
    void reset();

    String getDisplayName();

    boolean canAfford(PlayerData session, double requirement);

    boolean isEnabled();

    void consume(PlayerData session, double cost);

    double getBalance(PlayerData session);
}
