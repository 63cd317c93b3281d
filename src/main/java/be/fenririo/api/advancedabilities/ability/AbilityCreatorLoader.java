/*
 * Contract for code that supplies a single AbilityCreator through getAbility.
 */
package be.fenririo.api.advancedabilities.ability;

public interface AbilityCreatorLoader {

    AbilityCreator getAbility();
}
