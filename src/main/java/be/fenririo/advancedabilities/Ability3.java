package be.fenririo.advancedabilities;

public interface Ability3
{
	void execute(final AbilityHolder2 p0, final Ability2 p1);
	
	String getName();
	
	boolean isTargeting();
	
	boolean executeScaled(final AbilityHolder2 p0, final Ability2 p1, final double p2);
	
	boolean isEnabled();
	
	AbilityAction getContext();
}
