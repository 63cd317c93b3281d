/*
 * Ability effect that makes the target player send a chat line built from the first configured
 * argument. packArgs builds the three-slot array that apply unpacks by position: target,
 * activating player, depth.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class PlayerActionEffect extends AbstractEffect {
    public PlayerActionEffect(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        // Targets that are not players are skipped without error; the text is resolved against
        // target, player and depth before the target chats it.
        if (context.getEntity() instanceof Player) {
            ((Player) context.getEntity()).chat(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth));
        }
    }
}
