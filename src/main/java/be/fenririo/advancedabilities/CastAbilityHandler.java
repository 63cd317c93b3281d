/*
 * Applies the effect using an array built by packArgs. For a registered player whose data holds a
 * particular entry, it resolves the first argument to a boolean. It then passes the player's
 * stored map, that flag and the arguments to the supplied AbilityLevelHandler.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;

import org.bukkit.entity.Player;

public final class CastAbilityHandler extends AbstractEffect {

    @Override
    public void apply(Object packed) {
        try {
            Object[] args = (Object[]) packed;
            Player player = (Player) args[1];
            // Unregistered players leave here before any data lookup.
            if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) return;

            PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            if (!holder.getData().containsKey(BossBarHelper.decodeString(""))) return;

            HashMap displayMap = (HashMap) holder.getData().get(EventStrings.decode(""));
            // The level is read from index 3 here. Boolean.valueOf gives true only for the text
            // "true" in any letter case; any other resolved text, including null, gives false.
            boolean flag = Boolean.valueOf(getPlugin().resolveMessage(
                    String.valueOf(getPlugin().getArgumentsArray()[0]),
                    (AbstractTarget) args[0],
                    (Player) args[1],
                    (Integer) args[3]
            )).booleanValue();

            AbilityLevelHandler pluginRef = (AbilityLevelHandler) args[2];
            pluginRef.announceAbilities(holder, displayMap, flag, getPlugin());

        } catch (Exception ex) {
            // Any failure, including a wrong type in the packed array, goes to the owner's
            // notifier instead of propagating.
            getOwner().getNotifier().handle(ex);
        }
    }

    public CastAbilityHandler(AbilityManager manager, AbilityArguments ability) {
        super(manager, ability);
    }

    public final Object packArgs(AbstractTarget context, Player player, AbilityLevelHandler handler, int level) {
        return new Object[]{context, player, handler, level};
    }
}
