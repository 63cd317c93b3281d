/*
 * Constructing this object registers the given EconomyHook with the plugin instance's player
 * states.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

public final class EconomyHookRegistrar {
    public EconomyHookRegistrar(final EconomyHook hook) {
        AdvancedAbilities.getInstance().getPlayerStates().registerHook(hook);
    }
}
