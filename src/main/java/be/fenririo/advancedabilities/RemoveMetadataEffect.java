/*
 * Removes four metadata keys from a living entity under this plugin. Errors are logged rather than
 * thrown.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class RemoveMetadataEffect
  extends AbstractAbilityHandler
{
  /**
   * Taken from the plugin instance when the class loads and used as the owner for every removal.
   */
  private static AdvancedAbilities plugin = AdvancedAbilities.getInstance();
  
  /**
   * execute expects the entity at index 0 of this array.
   */
  public final Object packArguments(LivingEntity entity, Player user) {
    return new Object[] {entity, user};
  }
  
  @Override
  public void execute(Object view)
  {
    try
    {
  	  LivingEntity entity = ((LivingEntity) ((Object[]) view)[0]);
	    
    // removeMetadata drops only the value that this plugin owns under the key; values that other
    // plugins stored stay.
    entity.removeMetadata(EconomyHook.decryptString(""), plugin);
    
    entity.removeMetadata(StorageLoader.decodeString(""), plugin);
    
    
    entity.removeMetadata(EconomyHook.decryptString(""), plugin);
    
    
    entity.removeMetadata(StorageLoader.decodeString(""), plugin);
    } catch (Exception e) {
      getOwner().getNotifier().logException(e);
    }
  }
  
  public RemoveMetadataEffect(HandlerLineFactory factory, AbilityArguments abilityDescriptor)
  {
    super(factory, abilityDescriptor);
  }
}
