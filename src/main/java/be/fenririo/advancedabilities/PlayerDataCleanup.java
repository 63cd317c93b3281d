/*
 * Removes this plugin's entry, keyed by its title, from a nested map in a registered player's
 * parameters. Arguments travel as an Object array built by toArgs and unpacked in apply. Players
 * not in OnlinePlayerRegistry are skipped.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class PlayerDataCleanup extends AbstractEffect {

    public PlayerDataCleanup(AbilityManager manager, AbilityArguments owner) {
        super(manager, owner);
    }

    public final Object toArgs(Player player) {
        return new Object[]{player};
    }

    @Override
    public final void apply(Object obj) {
        Player player;
        // The argument must be an Object array whose first element is a Player, or the cast
        // throws.
        if (OnlinePlayerRegistry.isRegistered((player = (Player) ((Object[]) obj)[0]).getUniqueId(), player.getName())) {
            PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            // Without this parameter entry there is nothing to remove.
            if (!holder.getParameters().containsKey(PlayerHolder.decodeString(""))) {
                return;
            }
            ((Map<String, Object>)holder.getParameters().get(AbilityHolder.unscramble(""))).remove(this.getPlugin().getTitle());
        }
    }
}
