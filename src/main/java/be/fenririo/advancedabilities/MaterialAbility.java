/*
 * Checks whether a material's name matches a pattern, resolved from the first ability argument
 * against target, player and number. The persistent flag inverts the result. Callers build the
 * array with packArgs before check.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class MaterialAbility extends Condition
{
	// Packs the arguments in the order matches() reads them back
	public final Object packArgs(AbstractTarget context2, Player player, Material material, int i)
	{
		return(new Object[] { context2, player, material, i });
	}
	
	public MaterialAbility(ConditionFactory factory, AbilityArguments ability) { super(factory, ability); }

	@Override public final boolean check(Object args)
	{
		// When isPersistent is false, a match gives false == false, which is true. When it is
		// true, only a non-match passes.
		return( getArguments().isPersistent() == !MaterialParser.matches(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], (Player)((Object[])args)[1], (int)((Object[])args)[3]), ((Material)((Object[])args)[2]).name()) );
	}
}
