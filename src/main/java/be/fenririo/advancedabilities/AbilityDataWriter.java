/*
 * Effect that records a resolved key/value pair in a player's data. createEntry packs context,
 * player and depth into an Object[] that apply unpacks by position. apply finds or creates a map
 * under a fixed key in the holder's data, then a nested map keyed by getPlugin().getTitle(). Into
 * that nested map it puts the first two plugin arguments, each resolved against the context,
 * player and depth.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public final class AbilityDataWriter extends AbstractEffect {
    public AbilityDataWriter(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    /**
     * Element order must match the indexes 0, 1 and 2 that apply reads.
     */
    public final Object createEntry(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        // Nothing is written for a player who is not registered.
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return;
        }
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        // The outer and nested maps are created lazily on first use, and later calls reuse them.
        if (!holder.getData().containsKey(StringCodec.decode(""))) {
            holder.getData().put(StringCodec.decode(""), new HashMap<String, Map<String, String>>());
        }
        final Map<String, Map<String, String>> variables = (Map<String, Map<String, String>>) holder.getData().get(StringCodec.decode(""));
        if (!variables.containsKey(getPlugin().getTitle())) {
            variables.put(getPlugin().getTitle(), new HashMap<>());
        }
        // Argument 0 resolves to the key and argument 1 to the value. Writing the same resolved
        // key again overwrites the earlier value.
        variables.get(getPlugin().getTitle()).put(
                getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth),
                getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth));
    }
}
