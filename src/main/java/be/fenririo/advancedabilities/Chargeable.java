package be.fenririo.advancedabilities;

/**
 * A Chargeable handles charging for abilities.
 */
public interface Chargeable {
    void reset();

    String getDisplayName();

    boolean canAfford(AbilityHolder2 session, double requirement);

    boolean isEnabled();

    void consume(AbilityHolder2 session, double cost);

    double getBalance(AbilityHolder2 session);
}
