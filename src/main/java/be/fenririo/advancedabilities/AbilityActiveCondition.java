/*
 * Decides the condition from an array built by packArgs. It resolves the first configured argument
 * into a key for the given target, player and level, then looks that key up in the supplied map.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Condition: true when the presence of the resolved key in args[3]
 * differs from isPersistent().
 */
public final class AbilityActiveCondition extends Condition {

    @Override
    @SuppressWarnings("unchecked")
    public final boolean check(Object args) {
        Player player = (Player) ((Object[]) args)[1];
        boolean present;
        try {
            String key = getArguments().resolveMessage(
                String.valueOf(getArguments().getArgumentsArray()[0]),
                (AbstractTarget) ((Object[]) args)[0],
                player,
                (Integer) ((Object[]) args)[2]
            );
            // Any failure while resolving or looking up, such as a wrong element type or a null
            // map, counts as the key being absent instead of being thrown.
            present = ((Map) ((Object[]) args)[3]).containsKey(key);
        } catch (Exception e) {
            present = false;
        }
        return getArguments().isPersistent() != present;
    }

    /**
     * The element order must match the indices that check reads: target at 0, player at 1, boxed
     * level at 2 and the map at 3.
     */
    public final Object packArgs(AbstractTarget ctx, Player player, int level, Map<String, String> map) {
        return new Object[]{ctx, player, level, map};
    }

    public AbilityActiveCondition(ConditionFactory factory, AbilityArguments ability) {
        super(factory, ability);
    }
}
