/*
 * Removes a resolved key from a string map for a registered player, and packArguments builds the
 * array that apply reads by position.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class AbilityRemovalTask
extends AbstractEffect {
    public final Object packArguments(AbstractTarget abilityContext2, Player player, int n, Map<String, String> map) {
        return new Object[]{abilityContext2, player, n, map};
    }

    public AbilityRemovalTask(AbilityManager abilityManager3, AbilityArguments ability8) {
        super(abilityManager3, ability8);
    }

    @Override
    public final void apply(Object object) {
        Player player;
        // Array slots are 0 target, 1 player, 2 int and 3 map. The key removed is the plugin's
        // first argument resolved for that target, player and int.
        if (OnlinePlayerRegistry.isRegistered((player = (Player)((Object[])object)[1]).getUniqueId(), player.getName())) {
            ((Map)((Object[])object)[3]).remove(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])object)[0], player, ((Integer)((Object[])object)[2]).intValue()));
        }
    }
}
