/*
 * Tests whether the target is a player in a configured game mode. check resolves argument 0 and
 * compares it without regard to case with the game mode's enum name, so "creative" matches
 * CREATIVE. Non-player targets never match, and a persistent condition inverts the result.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class GameModeCondition extends Condition {

    public GameModeCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * The array order target, player, level matches the casts in check.
     */
    public final Object packArgs(final AbstractTarget context, final Player player, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final String mode = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context,
                (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue());
        return getArguments().isPersistent() != (context.getEntity() instanceof Player
                && ((Player) context.getEntity()).getGameMode().name().equalsIgnoreCase(mode));
    }
}
