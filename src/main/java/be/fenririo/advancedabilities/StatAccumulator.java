/*
 * Adds a resolved amount to a named stat in a registered online player's stats, creating the inner
 * map and the entry when they are absent. Any exception is logged through the owner's notifier
 * rather than propagated.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.HashMap;

import org.bukkit.entity.Player;

public final class StatAccumulator extends AbstractEffect
{	
	// Packs the arguments in the order apply() reads them back
	public final Object packArgs(AbstractTarget context2, Player player, int i) {
		return(new Object[] { context2, player, i });
	}
	
	public StatAccumulator(AbilityManager manager, AbilityArguments ability) {
		super(manager, ability);
	}

	@Override public void apply(Object args)
	{
		try
		{
			Player player = (Player)((Object[])args)[1];
			
			// Unregistered players are skipped, so getOrLoad only runs for registered ones.
			if(!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))
				return;
			
			String	stat	= getAbility().resolveMessage(String.valueOf(getAbility().getArgumentsArray()[0]), (AbstractTarget)((Object[])args)[0], player, (int)((Object[])args)[2]);
			// A non-numeric resolved string makes Double.valueOf throw, which the catch below
			// logs.
			double amount	= Double.valueOf(getAbility().resolveMessage(String.valueOf(getAbility().getArgumentsArray()[1]), (AbstractTarget)((Object[])args)[0], player, (int)((Object[])args)[2]));
						
			PlayerData c = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
						
			// The inner map is created first so the lookups below never read a missing map. An
			// existing 2.5 plus amount 1.0 is then stored as 3.5.
			if(!c.getStats().containsKey(StorageLoader.writeFile("")))
				c.getStats().put(Abilities.decodeString(""), new HashMap<>());
			
			// Adds to an existing value, otherwise starts the stat at the amount
			if(((HashMap)c.getStats().get(StorageLoader.writeFile(""))).containsKey(AbilityRegistry.getAbility(stat)))
				((HashMap)c.getStats().get(Abilities.decodeString(""))).put(AbilityRegistry.getAbility(stat), (Double.valueOf(String.valueOf(((HashMap)c.getStats().get(StorageLoader.writeFile(""))).get(AbilityRegistry.getAbility(stat)))) + amount));
			else
				((HashMap)c.getStats().get(Abilities.decodeString(""))).put(AbilityRegistry.getAbility(stat), amount);
		}
		catch(Exception x)
		{
			getOwner().getNotifier().logError(x);
		}
	}
}
