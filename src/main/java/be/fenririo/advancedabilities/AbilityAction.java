package be.fenririo.advancedabilities;

public interface AbilityAction {
	void apply(AbilityHolder2 holder);

	Object resolve(AbilityHolder2 holder, Ability2 ability, int level);

	boolean canUse(AbilityHolder2 holder);

	Object getValue(AbilityHolder2 holder);

	boolean isActive();
}
