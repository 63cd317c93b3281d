/*
 * Checks whether a resolved ability name matches the target name found for a player, and the
 * persistent flag inverts the outcome. packArguments builds the array that check expects.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class ConditionAbility extends Condition {

    @Override
    public final boolean check(Object arguments) {
        boolean result;
        try {
            // The slots are fixed by packArguments: context, player, level, block drop info,
            // entities. A wrong type or a short array ends up in the catch and yields false.
            final AbstractTarget context = (AbstractTarget)(((Object[])arguments))[0];
            final String abilityNameRaw = String.valueOf(getArguments().getArgumentsArray()[0]);
            final String abilityNameResolved = getArguments().resolveMessage(abilityNameRaw, context, (Player)((Object[])arguments)[1], (int)((Object[])arguments)[2]);
            // The match ignores case, and when isPersistent is true the check passes only if the
            // names differ.
            result = getArguments().isPersistent() != ((TargetFinder.findTargetName(abilityNameResolved, (Player)((Object[])arguments)[1], (BlockDropInfo)((Object[])arguments)[3], (Entity[])((Object[])arguments)[4])).equalsIgnoreCase(abilityNameResolved));
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
            return false;
        }
        return result;
    }

    public final Object packArguments(AbstractTarget ctx, Player player, int level, BlockDropInfo material, Entity[] target) {
        return new Object[] {ctx,player,level,material,target};
    }

    public ConditionAbility(ConditionFactory factory, AbilityArguments arguments) {
        super(factory, arguments);
    }
}
