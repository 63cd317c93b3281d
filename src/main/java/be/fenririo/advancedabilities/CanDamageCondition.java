/*
 * Condition that asks the server's listeners whether the player may damage the target. It fires a
 * synthetic zero-damage EntityDamageByEntityEvent with cause CUSTOM and reads whether the event
 * was cancelled. packArguments orders the array as player then target, and check relies on that
 * order.
 */
package be.fenririo.advancedabilities;

import com.google.common.base.Function;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.PluginManager;

public class CanDamageCondition
  extends Condition
{
  private final PluginManager pluginManager;
  
  public CanDamageCondition(ConditionFactory factory, AbilityArguments abilityDescriptor)
  {
    super(factory, abilityDescriptor);
    
    this.pluginManager = Bukkit.getServer().getPluginManager();
  }
  
  public final Object packArguments(AbstractTarget target, Player user) {
	  return new Object[] {user, target};
	  }
  
	@Override
	public final boolean check(Object view)
	{
		  Player user = ((Player) ((Object[]) view)[0]);
		    AbstractTarget target = ((AbstractTarget) ((Object[]) view)[1]);
		  
	    // A target entity that is not Damageable makes this cast throw ClassCastException.
	    Damageable damageable = (Damageable)target.getEntity();
	    HashMap<EntityDamageEvent.DamageModifier, Double> baseDamages = new HashMap();
	    // The base damage and its modifier function are both 0, so listeners see an event that
	    // would deal no damage.
	    baseDamages.put(EntityDamageEvent.DamageModifier.BASE, 0.0D);HashMap<EntityDamageEvent.DamageModifier, Function<? super Double, Double>> baseDamageFuncs = new HashMap();
	    
	    baseDamageFuncs.put(EntityDamageEvent.DamageModifier.BASE, new Function<Double, Double>()
	    {
	      @Override
	      @Nullable
	      public Double apply(@Nullable Double damage)
	      {
	        return Double.valueOf(0.0D);
	      }
	    });
	    EntityDamageByEntityEvent ede = new EntityDamageByEntityEvent(user, damageable, EntityDamageEvent.DamageCause.CUSTOM, 
	      baseDamages, baseDamageFuncs);
	    // The event goes to all registered listeners synchronously, so isCancelled below reflects
	    // their decisions.
	    this.pluginManager.callEvent(ede);
	    // With isPersistent false, the condition passes when some listener cancelled the event;
	    // with it true, the condition passes when none did.
	    if (getArguments().isPersistent() != ede.isCancelled()) {
	      return true;
	    }
	    return false;
	}
}
