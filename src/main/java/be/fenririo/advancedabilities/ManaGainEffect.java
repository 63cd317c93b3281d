/*
 * Adds energy to the target player when registered; the first argument is resolved for the target,
 * player and depth and parsed as a double. pack builds the three-element array apply reads.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class ManaGainEffect extends AbstractEffect {

    public ManaGainEffect(final AbilityManager owner, final AbilityArguments arguments) {
        super(owner, arguments);
        // The static manager is fetched by the first constructed instance and reused by all later
        // ones.
        if (ManaGainEffect.store == null) {
            ManaGainEffect.store = AdvancedAbilities.getInstance().getManaManager();
        }
    }

    @Override
    public void apply(final Object data) {
        final Player player;
        if (OnlinePlayerRegistry.isRegistered((player = (Player) ((AbstractTarget) ((Object[]) data)[0]).getEntity()).getUniqueId(), player.getName())) {
            ManaGainEffect.store.addEnergy(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()),
                    Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) data)[0],
                            (Player) ((Object[]) data)[1], (int) ((Integer) ((Object[]) data)[2]))).doubleValue());
        }
    }

    public final Object pack(AbstractTarget context, Player player, int a3) {
        return new Object[] {context, player, a3};
    }

    /**
     * Initialised to null at class load, before any constructor runs.
     */
    private static ManaManager store = null;
}
