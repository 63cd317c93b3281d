/*
 * Contract for code that supplies several AbilityCreator instances at once, as an array.
 */
package be.fenririo.api.advancedabilities.ability;

public interface AbilityMultiCreatorLoader {
    AbilityCreator[] getAbilities();
}
