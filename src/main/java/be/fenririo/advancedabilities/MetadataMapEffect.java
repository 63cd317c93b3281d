/*
 * Writes one key/value pair into a caller-supplied map. Both the key and the value come from the
 * first two handler arguments, each resolved against target, user and level.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class MetadataMapEffect
  extends AbstractEffect
{
  /**
   * apply reads the map from index 2, so callers see the change through their own map reference.
   */
  public final Object packArguments(AbstractTarget target, Player user, Map<String, String> map, int level) {
	return new Object[] {target, user, map, level};
  }
  
  @Override
  public void apply(Object view)
  {
	 AbstractTarget target = ((AbstractTarget) ((Object[]) view)[0]);
	 Player user = ((Player) ((Object[]) view)[1]);
	 Map map = ((Map) ((Object[]) view)[2]);
	 int resolvedLevel = ((int) ((Object[]) view)[3]);
	  
    String key = String.valueOf(getPlugin().getArgumentsArray()[0]);
    String computedKey = getPlugin().resolveMessage(key, target, user, resolvedLevel);
    
    String value = String.valueOf(getPlugin().getArgumentsArray()[1]);
    String computedValue = getPlugin().resolveMessage(value, target, user, resolvedLevel);
    
    // A computed key that is already present has its value replaced; nothing here catches an
    // exception from the map or the casts.
    map.put(computedKey, computedValue);
  }
  
  public MetadataMapEffect(AbilityManager owner, AbilityArguments abilityDescriptor)
  {
    super(owner, abilityDescriptor);
  }
}
