/*
 * Declares the operations an ability action provides for a player, including resolving a value for
 * an ability and level.
 */
package be.fenririo.advancedabilities;

public interface AbilityAction {
	void apply(PlayerData holder);

	Object resolve(PlayerData holder, Ability2 ability, int level);

	boolean canUse(PlayerData holder);

	Object getValue(PlayerData holder);

	boolean isActive();
}
