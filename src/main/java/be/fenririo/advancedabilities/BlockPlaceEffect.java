/*
 * Ability handler that sets the block at the target's location to a material parsed from the first
 * argument, resolved for the player and depth. packArgs builds the target, player and depth array
 * that execute reads.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class BlockPlaceEffect extends AbstractAbilityHandler {
    public BlockPlaceEffect(final HandlerLineFactory owner, final AbilityArguments arguments) {
        super(owner, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void execute(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        // Does nothing when there is no location or when the block carries the metadata key from
        // ConfigFile.unscramble, so such blocks keep their type.
        if (context.getLocation() == null || context.getLocation().getBlock().hasMetadata(ConfigFile.unscramble(""))) {
            return;
        }
        context.getLocation().getBlock().setType(MaterialParser.parse(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, (Player) ((Object[]) args)[1], (Integer) ((Object[]) args)[2])));
    }
}
