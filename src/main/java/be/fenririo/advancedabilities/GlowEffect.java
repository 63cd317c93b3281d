/*
 * Sets or clears the glowing flag on a target's entity from the handler's first argument, which is
 * resolved as text against target, user and level and then parsed with Boolean.valueOf.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class GlowEffect
  extends AbstractAbilityHandler
{
  public GlowEffect(HandlerLineFactory factory, AbilityArguments abilityDescriptor)
  {
    super(factory, abilityDescriptor);
  }

  /**
   * execute expects exactly this layout: target, user and level at indexes 0 to 2.
   */
  public final Object packArguments(AbstractTarget target, Player user, int level) {
	return new Object[] {target, user, level};
  }
	  
  @Override
  public void execute(Object view)
  {
    try
    {
	AbstractTarget target = ((AbstractTarget) ((Object[]) view)[0]);
	Player user = ((Player) ((Object[]) view)[1]);
	int resolvedLevel = ((int) ((Object[]) view)[2]);
	  
      // Boolean.valueOf is true only for "true" in any case, so text like "yes" turns glowing off.
      target.getEntity().
      		setGlowing(Boolean.valueOf(
    		  getPlugin().resolveMessage(
    		    String.valueOf(getPlugin().getArgumentsArray()[0]), 
    		    target, user, resolvedLevel)));
    }
    catch (Exception e)
    {
      // Any failure, including a bad cast of view, is logged rather than thrown.
      getOwner().getNotifier().logException(e);
    }
  }
}
