package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class AbilityDataWriter extends AbstractEffect {
    public AbilityDataWriter(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    public final Object createEntry(final AbilityContext2 context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbilityContext2 context = (AbilityContext2) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return;
        }
        OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getValues().put(
                getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth),
                getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth));
    }
}
