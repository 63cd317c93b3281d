/*
 * Runs a server command chosen by the effect's arguments. The first argument picks the sender and
 * the second gives the command; both are resolved against the target, player and depth first. When
 * the sender matches a fixed string the console runs it; otherwise the target runs it if it is a
 * player.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class DispatchCommandEffect extends AbstractEffect {
    public DispatchCommandEffect(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        // The order must match the indexes read in apply.
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        final String sender = getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth);
        final String command = getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, player, depth);
        // The comparison ignores case. When it fails and the target is not a player, no command is
        // dispatched.
        if (sender.equalsIgnoreCase(StringCodec.decode(""))) {
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        } else if (context.getEntity() instanceof Player) {
            Bukkit.getServer().dispatchCommand((Player) context.getEntity(), command);
        }
    }
}
