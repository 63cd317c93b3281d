/*
 * Cancels the incoming object if it is Cancellable, then reads it as the array built by
 * packArguments and looks up an ability from the first configured argument. For a registered
 * player it gives the level handler a map of ability requirements parsed from the second argument,
 * plus a flag.
 */
package be.fenririo.advancedabilities;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public final class AbilityRequirementAction extends AbstractEffect {
    @Override
    public void apply(final Object cancellable) {
        if (cancellable instanceof Cancellable) {
            ((Cancellable) cancellable).setCancelled(true);
        }

        // Array slots are 0 target, 1 player, 2 level handler, 3 boxed depth id; every argument is
        // resolved against them before use.
        final Player player = (Player) ((Object[]) cancellable)[1];
        final Ability2 abilityType = AbilityRegistry.getAbility((getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) cancellable)[0], (Player) ((Object[]) cancellable)[1], ((Integer) ((Object[]) cancellable)[3]).intValue())));

        // A null lookup result ends the action with nothing announced.
        if (abilityType == null) {
            return;
        }

        // Only registered players reach getOrLoad and the announcement.
        if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            final AbilityLevelHandler requirement = (AbilityLevelHandler) ((Object[]) cancellable)[2];

            // The flag comes from the resolved first argument through Boolean.valueOf, which
            // yields true only for the text true in any letter case.
            requirement.announceAbilities(data, parseRequirements(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) cancellable)[0], (Player) ((Object[]) cancellable)[1], ((Integer) ((Object[]) cancellable)[3]).intValue())), Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) cancellable)[0], (Player) ((Object[]) cancellable)[1], ((Integer) ((Object[]) cancellable)[3]).intValue())).booleanValue(), getPlugin());
        }
    }

    // Packs the arguments in the order apply reads them.
    public final Object packArguments(final AbstractTarget ctx, final Player player, final AbilityLevelHandler levelReq, final int depthId) {
        return new Object[] { ctx, player, levelReq, depthId };
    }

    // Parses one or more ability/level pairs; malformed entries are logged and skipped.
    private Map<Ability2, Double> parseRequirements(final String value) {
        // Pairs are keyed by ability, so a repeated ability keeps the last level parsed.
        final Map<Ability2, Double> ret = new HashMap<>();

        // Without the list separator the whole value is one pair, giving a map with one entry such
        // as that ability mapped to 2.5.
        if (!value.contains(TextCodec.decode(""))) {
            try {
                ret.put(AbilityRegistry.getAbility((value.split(StringCodec.decode(""))[0])), java.lang.Double.valueOf(value.split(TextCodec.decode(""))[1]));
            } catch (final Exception e) {
                // A missing second part or a non-numeric level throws, is logged with the value
                // and flags, and leaves the map empty.
                getOwner().getNotifier().logWarning(new StringBuilder().insert(0, StringCodec.decode("")).append(value).append(TextCodec.decode("")).append(getPlugin().getFlags()).append(StringCodec.decode("")).toString());
            }
        } else {

            // Each separated entry is split into ability and level the same way; one bad entry is
            // logged and skipped while the rest still load.
            for (final String current : value.split(StringCodec.decode(""))) {
                try {
                    ret.put(AbilityRegistry.getAbility(current.split(TextCodec.decode(""))[0]), java.lang.Double.valueOf(current.split(StringCodec.decode(""))[1]));
                } catch (final Exception e) {
                    getOwner().getNotifier().logWarning(new StringBuilder().insert(0, TextCodec.decode("")).append(current).append(StringCodec.decode("")).append(getPlugin().getFlags()).append(TextCodec.decode("")).toString());
                }
            }
        }
        return ret;
    }

    public AbilityRequirementAction(final AbilityManager factory, final AbilityArguments abilityArguments) {
        super(factory, abilityArguments);
    }
}
