/*
 * Gates an ability on a key stored per player: packArgs bundles target, player and level, and
 * check walks the player's nested value maps by a fixed key, the ability title and the level,
 * looking for the resolved first argument.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class ActivationCondition extends Condition {

    public final Object packArgs(AbstractTarget cxt, Player dmgr, int level) {
        return new Object[]{cxt, dmgr, level};
    }

    @Override
    public final boolean check(Object args) {
        Player dmgr = (Player) ((Object[]) args)[1];
        PlayerData ap = OnlinePlayerRegistry.getOrLoad(dmgr.getUniqueId(), dmgr.getName());

        boolean containsKey;
        try {
            // Any missing map, null entry or bad cast on the way is caught and counts as an absent
            // key.
            containsKey = ((Map) ((Map) ((Map) ap.getValues().get(AbilityTargets.decodeString(""))).get(this.getArguments().getTitle()))
                    .get(((Object[]) args)[2]))
                    .containsKey(this.getArguments()
                    .resolveMessage(String.valueOf(this.getArguments().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args)[0], dmgr,
                    ((Integer) ((Object[]) args)[2]).intValue()));
        } catch (Exception e) {
            containsKey = false;
        }

        // Non-persistent conditions pass when the key is present, persistent ones only when it is
        // absent.
        if (this.getArguments().isPersistent() != containsKey) {
            return true;
        }
        return false;
    }

    public ActivationCondition(ConditionFactory condition, AbilityArguments arguments) {
        super(condition, arguments);
    }
}
