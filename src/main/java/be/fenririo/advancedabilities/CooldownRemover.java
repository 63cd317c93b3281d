/*
 * Effect that removes one entry from the map stored under the current plugin title inside a
 * player's data. createArgs packs a player and a key into an Object[] that apply later unpacks.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class CooldownRemover extends AbstractEffect
{

    public final Object createArgs(Player p, int key) {
        return new Object[]{p, key};
    }

    public CooldownRemover(final AbilityManager plugin, final AbilityArguments options) {
        super(plugin, options);
    }

    @Override
    public final void apply(final Object args) {
        final Player p = (Player) ((Object[]) args)[0];
        // Unregistered players are ignored, and nothing is loaded for them.
        if (OnlinePlayerRegistry.isRegistered(p.getUniqueId(), p.getName())) {
            final PlayerData holder = OnlinePlayerRegistry.getOrLoad(p.getUniqueId(), p.getName());
            // Returns early when the player's data has no outer entry.
            if (!holder.getData().containsKey(AbilityEvents.unscramble(""))) {
                return;
            }
            // The int key from createArgs arrives boxed as an Integer, so for example
            // createArgs(p, 5) removes only a key equal to Integer 5; nothing happens when the
            // title has no entry.
            if (((Map<String, Object>) holder.getData().get(AbilityArguments.xorString("")))
                    .containsKey(this.getPlugin().getTitle())) {
                ((Map<String, Object>) ((Map<String, Object>) holder.getData().get(AbilityEvents.unscramble("")))
                        .get(this.getPlugin().getTitle())).remove(((Object[]) args)[1]);
            }
        }
    }

}
