package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class BlockMetadataCondition extends Condition {
    @Override
    public final boolean check(Object context) {
        String matchString = this.getArguments().resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), (AbilityContext2)((Object[])context)[0], (Player)((Object[])context)[1], ((Integer)((Object[])context)[2]).intValue());
        AbilityContext2 context2 = (AbilityContext2)((Object[])context)[0];
        boolean hasMetadata = context2.getName().equals(FileArchiver.decode("")) ? context2.getLocation().getBlock().hasMetadata(matchString) : context2.getEntity().hasMetadata(matchString);
        return this.getArguments().isPersistent() != hasMetadata;
    }

    public BlockMetadataCondition(AbilityFactory2 owner, AbilityArguments abilityConfig) {
        super(owner, abilityConfig);
    }

    public final Object packArgs(AbilityContext2 context, Player player, int level) {
        return new Object[]{context, player, level};
    }
}
