/*
 * Removes one entry from a player's stored ability data. apply expects the array built by packArgs
 * (target, player, level). It acts only when the player is registered online and the session data
 * holds a section for this plugin's title and, inside that, one for the level. The removed key is
 * the first configured argument, resolved against target, player and level.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class AbilityStateRemover
extends AbstractEffect {
    @Override
    public final void apply(Object args) {
        // A wrong shape or type in args throws ClassCastException, which this method does not
        // catch.
        Player player = (Player)((Object[])args)[1];
        if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            PlayerData session = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            if (!session.getDataMap().containsKey(ConfigFile.unscramble(""))) {
                return;
            }
            Map abilityData = (Map)session.getDataMap().get(PlayerTicker.decodeXorString(""));
            // Each nested map is fetched again from the session rather than kept in a local; the
            // boxed level at index 2 is the key at the third depth.
            if (abilityData.containsKey(this.getPlugin().getTitle())) {
                Map levelMap = (Map)((Map)session.getDataMap().get(ConfigFile.unscramble(""))).get(this.getPlugin().getTitle());
                if (levelMap.containsKey(((Object[])args)[2])) {
                    ((Map)((Map)((Map)session.getDataMap().get(PlayerTicker.decodeXorString(""))).get(this.getPlugin().getTitle())).get(((Object[])args)[2])).remove(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], player, ((Integer)((Object[])args)[2]).intValue()));
                }
            }
        }
    }

    public AbilityStateRemover(AbilityManager manager, AbilityArguments config) {
        super(manager, config);
    }

    public final Object packArgs(AbstractTarget context, Player player, int level) {
        return new Object[]{context, player, level};
    }
}
