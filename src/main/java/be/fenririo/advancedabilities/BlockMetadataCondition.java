/*
 * Checks whether a target carries a given metadata key. The key comes from resolving the first
 * configured argument for the target, player and level. The block at the target's location is
 * tested when the target's name equals a decoded string, and the target's entity otherwise.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class BlockMetadataCondition extends Condition {
    @Override
    public final boolean check(Object context) {
        String matchString = this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), (AbstractTarget)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue());
        AbstractTarget context2 = (AbstractTarget)((Object[])context)[0];
        boolean hasMetadata = context2.getName().equals(FileArchiver.decode("")) ? context2.getLocation().getBlock().hasMetadata(matchString) : context2.getEntity().hasMetadata(matchString);
        // The persistent flag inverts the test: when it is set, the condition passes only if the
        // metadata is absent.
        return this.getArguments().isPersistent() != hasMetadata;
    }

    public BlockMetadataCondition(ConditionFactory owner, AbilityArguments abilityConfig) {
        super(owner, abilityConfig);
    }

    public final Object packArgs(AbstractTarget context, Player player, int level) {
        return new Object[]{context, player, level};
    }
}
