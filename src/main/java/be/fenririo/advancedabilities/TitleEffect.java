/*
 * An effect that resolves two messages from the first two configured arguments and hands them,
 * together with the player's data, to the server adapter's storeValue. The arguments arrive in the
 * array built by packArguments. Any exception while resolving or storing is logged and not
 * propagated.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class TitleEffect extends AbstractEffect {
    /**
     * Fetched once when the class initializes, so the plugin instance and its adapter must exist
     * before TitleEffect is first loaded.
     */
    private static final ServerAdapter service = AdvancedAbilities.getInstance().getServerAdapter();

    @Override
    public void apply(Object arguments) {
        try {
            // Both messages are resolved with the same context (index 0), player (index 1) and
            // level (index 2). The player's data comes from OnlinePlayerRegistry.getOrLoad.
            service.storeValue(OnlinePlayerRegistry.getOrLoad(((Player) ((Object[]) arguments)[1]).getUniqueId(), ((Player) ((Object[]) arguments)[1]).getName()), getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], ((Integer) ((Object[]) arguments)[2]).intValue()), getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) arguments)[0], (Player) ((Object[]) arguments)[1], ((Integer) ((Object[]) arguments)[2]).intValue()));
        } catch (Exception exception) {
            getOwner().getNotifier().logException(exception);
        }
    }

    // Packs the arguments in the order apply reads them.
    public final Object packArguments(final AbstractTarget ctx, final Player player, final int depthId) {
        return new Object[] { ctx, player, depthId };
    }

    /**
     * Passes the manager and arguments to AbstractEffect; apply later reads the configured
     * arguments through getPlugin.
     */
    public TitleEffect(final AbilityManager factory, final AbilityArguments abilityArguments) {
        super(factory, abilityArguments);
    }
}
