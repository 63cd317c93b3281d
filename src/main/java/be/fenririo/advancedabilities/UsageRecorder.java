/*
 * Writes one key/value pair into a registered player's usage data, which is nested three levels
 * deep. The outer key is a decoded constant, the next key is the ability title, and the innermost
 * key is the depth. Both the stored key and value are argument strings resolved against the
 * context, the target player and the depth. Missing levels are created before the put, and nothing
 * happens for a player the registry does not report as registered.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stores two resolved argument values in the player's usage data,
 * keyed by the ability title and the depth.
 */
public final class UsageRecorder extends AbstractEffect {
    public UsageRecorder(AbilityManager manager, AbilityArguments arguments) {
        super(manager, arguments);
    }

    /**
     * Creates the parameters passed to {@link #apply(Object)}.
     */
    public final Object createArgs(AbstractTarget context, Player player, int i) {
        return new Object[]{context, player, i};
    }

    /**
     * @param args the context, the target player and the depth
     */
    @Override
    public final void apply(Object args) {
        final AbstractTarget abilityContext = (AbstractTarget)((Object[])args)[0];

        final Player target = (Player) ((Object[]) args)[1];


        // An unregistered target is skipped, so getOrLoad below is never reached for it.
        if (OnlinePlayerRegistry.isRegistered(target.getUniqueId(), target.getName())) {
            final PlayerData holder =
                    OnlinePlayerRegistry.getOrLoad(target.getUniqueId(), target.getName());
            // Each containsKey check creates an empty map only when that level is absent, so
            // entries from earlier runs are kept.
            if (!holder.getUsageData().containsKey(EconomyHook.decodeString(""))) {
                holder.getUsageData().put(
                        Target.decodeString(""), new HashMap<>());
            }

            if (!holder.getUsageData().get(EconomyHook.decodeString("")).
                    containsKey(getArguments().getTitle())) {
                holder.getUsageData().get(Target.decodeString("")).
                        put(getArguments().getTitle(), new HashMap<>());
            }

            // Depth is an Integer key, so a depth 2 run and a depth 3 run for the same title write
            // into separate inner maps.
            if (!holder.getUsageData().get(EconomyHook.decodeString("")).
                    get(getArguments().getTitle()).
                    containsKey((Integer)((Object[]) args)[2])) {

                holder.getUsageData().get(Target.decodeString("")).
                        get(getArguments().getTitle()).
                        put(((Integer) ((Object[]) args)[2]), new HashMap<>());
            }
            // The first argument resolves to the key and the second to the value; a put with an
            // already stored key replaces its value at this title and depth.
            holder.getUsageData().get(EconomyHook.decodeString("")).
                    get(getArguments().getTitle()).
                    get((Integer) ((Object[]) args)[2]).
                    put(getArguments().resolveMessage(
                            String.valueOf(getArguments().getArgumentsArray()[0]),
                            abilityContext, target,
                            (Integer)((Object[])args)[2]
                            ),
                            getArguments().resolveMessage(
                                    String.valueOf(getArguments().getArgumentsArray()[1]),
                                    abilityContext, target,
                                    (Integer)((Object[])args)[2]));
        }
    }
}
