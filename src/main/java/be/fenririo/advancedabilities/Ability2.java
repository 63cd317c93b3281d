package be.fenririo.advancedabilities;

/**
* Represents an ability identified by an id and a type.
*/
public interface Ability2 {
	String getId();
	AbilityRegistry.AbilityType getAbilityType();
}
