/*
 * Registers one InteractListener for a trigger section and reports three fixed names for this
 * trigger. A static check at class load records whether PlayerInteractEvent has a particular
 * no-argument method, and the listener reads that flag before calling getHand.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.event.player.PlayerInteractEvent;

public final class InteractAbilityProvider
  implements Trigger
{
  private final ArrayList<String> abilityNames = new ArrayList();
  private static final boolean offHandSupported;
  static
  {
    boolean supported = false;
    // A failed reflection lookup leaves the flag false instead of stopping class loading.
    try
    {
      PlayerInteractEvent.class.getMethod(StorageLoader.writeFile(""), new Class[0]);
      supported = true;
    }
    catch (Exception ex) {}
    offHandSupported = supported;
  }
  
  public InteractAbilityProvider(AbilityListener listener, TriggerSection loader)
  {
    this.abilityNames.add(ExpressionParser.decrypt(""));
    this.abilityNames.add(StorageLoader.writeFile(""));
    this.abilityNames.add(ExpressionParser.decrypt(""));
    
    // The listener gets this provider, so its ability calls are tied to this trigger and its
    // names.
    listener.registerListeners(new InteractListener(this, listener, loader));
  }
  
  @Override
  public ArrayList<String> getNames()
  {
    return this.abilityNames;
  }
  
  public static boolean hasOffHandSupport()
  {
    return offHandSupported;
  }
}
