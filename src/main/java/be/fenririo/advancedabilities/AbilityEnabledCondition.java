/*
 * Condition that checks whether the player's level tracker holds an ability with the configured id
 * that is not in its disabled set. Matching ignores case. isPersistent inverts the result. For
 * example, with isPersistent false an enabled match returns true, and with it true the same match
 * returns false.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class AbilityEnabledCondition extends Condition {

    public AbilityEnabledCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    /**
     * Packs player and level in that order; check reads only index 0.
     */
    public final Object createArgs(final Player player, final int level) {
        return new Object[]{player, level};
    }

    @Override
    public final boolean check(final Object args) {
        final Player player = (Player) ((Object[]) args)[0];
        final AbilityLevelTracker tracker = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getLevelTracker();
        boolean active = false;
        // Scans every ability without stopping early; any enabled match sets active.
        for (final Ability2 ability : tracker.getAbilities()) {
            if (ability.getId().equalsIgnoreCase(getArguments().getTitle()) && !tracker.getDisabledAbilities().contains(ability)) {
                active = true;
            }
        }
        // Acts as an XOR: returns active when isPersistent is false, and !active when it is true.
        return getArguments().isPersistent() != active;
    }
}
