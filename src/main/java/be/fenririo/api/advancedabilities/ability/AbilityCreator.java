/*
 * Builds an Ability2 from code that holds an id, a level count, one shared Configuration, one
 * LevelConfiguration per level and a PlayerAbilityUtils bound to this instance. The constructors
 * fill the level map eagerly, so getLevelConfiguration can serve levels 1 to maxLevel straight
 * away. Callers then set values through the returned configuration objects.
 */
package be.fenririo.api.advancedabilities.ability;

import be.fenririo.advancedabilities.Ability2;
import be.fenririo.advancedabilities.AbilityDefinition;
import be.fenririo.advancedabilities.AbilityRegistry;
import be.fenririo.advancedabilities.AbilityTargets;
import be.fenririo.advancedabilities.LevelSettings;
import be.fenririo.advancedabilities.PlayerAbilityUtils;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.HashMap;
import java.util.Map;

public class AbilityCreator implements Ability2 {

    public final int getMaxLevel() {
        return maxLevel;
    }

    private final Configuration configuration = new AbilityDefinition();

    /**
     * Keys run from 1 to maxLevel, not from 0. They are written only in the constructors.
     */
    private final Map<Integer, LevelConfiguration> levelConfigurations = new HashMap<>();

    /**
     * Runs as a field initializer before the constructor body, so abilityId and maxLevel are still
     * unset when PlayerAbilityUtils receives this.
     */
    private final PlayerAbilityUtils utils = new PlayerAbilityUtils(this);

    private final int maxLevel;
    private final String abilityId;

    public AbilityCreator(String abilityId, int maxLevel) {
        this.abilityId = abilityId;

        // With maxLevel 3 this stores keys 1, 2 and 3. A zero or negative maxLevel leaves the map
        // empty, so every later lookup throws.
        for (int i = 0; i < maxLevel; i++)
            levelConfigurations.put(i+1, new LevelSettings());

        this.maxLevel = maxLevel;
    }

    public AbilityCreator(String abilityId) {
        this.abilityId = abilityId;

        // Uses the same filling as the other constructor, with a default of 8 levels at keys 1 to
        // 8.
        for (int i = 0; i < 8; i++)
            levelConfigurations.put(i+1, new LevelSettings());

        this.maxLevel = 8;
    }

    @Override
    public final String getId() {
        return abilityId;
    }

    /**
     * Throws NullPointerException instead of returning null when l is not a stored key, such as 0
     * or maxLevel+1. The message includes the level and the ability id.
     */
    public final LevelConfiguration getLevelConfiguration(int l) {
        if(!levelConfigurations.containsKey(l))
            throw new NullPointerException(AbilityTargets.decodeString("") + l + EconomyHook.decodeString("") + abilityId + AbilityTargets.decodeString(""));
        return levelConfigurations.get(l);
    }

    public final Configuration getConfiguration() {
        return configuration;
    }

    public final Utils getUtils() {
        return utils;
    }

    @Override
    public final AbilityRegistry.AbilityType getAbilityType() {
        return AbilityRegistry.AbilityType.CREATOR;
    }
}
