/*
 * Plays an effect at a computed location for one target and player. pack() puts the target, player
 * and int at indexes 0, 1 and 2 of an array, and apply() reads that exact layout back. Any failure
 * while resolving or playing is caught and logged through the owner's notifier.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SpawnAction extends AbstractEffect {
	private final EffectPlayer spawner;

	public SpawnAction(EffectPlayer paramParticleSpawner, AbilityManager paramEffectManager, AbilityArguments paramParticleEffect) {
		super(paramEffectManager, paramParticleEffect);
		this.spawner = paramParticleSpawner;
	}
	public final Object pack(AbstractTarget paramEffectContext, Player paramPlayer, int paramInt) {
		return new Object[] { paramEffectContext, paramPlayer, Integer.valueOf(paramInt) };
	}

	@Override
	public void apply(Object paramObject)
	 {
	    try
	    {
	      Player localPlayer = (Player)((Object[])paramObject)[1];
	      // The target's own location is the starting point that computeTarget adjusts, with no
	      // extra argument and the flag false.
	      Location localLocation = (Location)getPlugin().computeTarget(((AbstractTarget)((Object[])paramObject)[0]).getLocation(), (AbstractTarget)((Object[])paramObject)[0], localPlayer, ((Integer)((Object[])paramObject)[2]).intValue(), null, false);

	      // The text comes from the first plugin argument, resolved against the same target,
	      // player and int.
	      this.spawner.playEffect2(localLocation, getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])paramObject)[0], (Player)((Object[])paramObject)[1], ((Integer)((Object[])paramObject)[2]).intValue()));
	    }
	    catch (Exception localException)
	    {
	      // A wrongly built array ends here too, as a ClassCastException or index error, instead
	      // of being thrown.
	      getOwner().getNotifier().logException(localException);
	    }
	  }
}
