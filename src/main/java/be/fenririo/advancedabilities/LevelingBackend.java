/*
 * Contract for backends acting on player data and an ability, optionally scaled by a double.
 */
package be.fenririo.advancedabilities;

public interface LevelingBackend
{
	void execute(final PlayerData p0, final Ability2 p1);
	
	String getName();
	
	boolean isTargeting();
	
	boolean executeScaled(final PlayerData p0, final Ability2 p1, final double p2);
	
	boolean isEnabled();
	
	AbilityAction getContext();
}
