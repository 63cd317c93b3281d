/*
 * Leveling backend whose execute sets the holder's count for an ability to that ability's current
 * level plus one, so a holder at level 3 gets count 4. isTargeting mirrors the state's isActive,
 * and the deprecated scaled variant changes nothing and returns false.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

/**
 * Ability that raises the holder's count for the given ability by one on each execution.
 */
public final class StackableAbility implements LevelingBackend {
    /**
     * Created once for each backend instance; getContext and isTargeting both use this object.
     */
    private final AbilityAction state = new PermissionValueProvider();

    @Override
    public final AbilityAction getContext() {
        return this.state;
    }

    @Override
    public final boolean isTargeting() {
        return this.state.isActive();
    }

    @Override
    public final void execute(PlayerData player, Ability2 ability) {
        player.getLevelTracker().setCount(ability,
                player.getLevelTracker().getLevel(ability)+1, true);
    }

    @Override
    @Deprecated
    public final boolean executeScaled(PlayerData player,
                                 Ability2 ability, double d) {
        return false;
    }

    @Override
    public final String getName() {
        return Abilities.decodeString("");
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
