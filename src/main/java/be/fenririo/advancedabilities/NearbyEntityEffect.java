/*
 * Resolves one or more names, finds registered players near a computed location, and builds and
 * activates a PlayerHologram for each one at the target's location. A ScheduledTask created
 * afterwards calls update on every hologram made in this call. The first handler argument gives
 * the names and the second gives a delay in seconds.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class NearbyEntityEffect
  extends AbstractEffect
{
  /**
   * Read from the plugin instance when the class loads, so the plugin must already be available
   * then.
   */
  private static final ServerAdapter helper = AdvancedAbilities.getInstance().getServerAdapter();
  
  public final Object packArguments(AbstractTarget target, Player user, int level) {
	return new Object[] {target, user, level};
  }
  
  // scans the chunks around loc for entities within radius, skipping those in loc's own block
  private Collection<Entity> findNearbyEntities(Location loc, int radius)
  {
    // For radius 40 this gives (40 + 15) / 16 = 3, so a 7 by 7 grid of chunks; any radius below 16
    // gives a 3 by 3 grid.
    int chunkRadius = radius < 16 ? 1 : (radius + 15) / 16;HashSet<Entity> radiusEntities = new HashSet();
    for (int chX = 0 - chunkRadius; chX <= chunkRadius; chX++)
    {
      for (int chZ = 0 - chunkRadius; chZ <= chunkRadius; chZ++)
      {
        // The int cast truncates toward zero, so -3.7 becomes -3 before the chunk offset is added.
        int x2 = (int)loc.getX();
        int y2 = (int)loc.getY();
        int z2 = (int)loc.getZ();Entity[] chunkEntities = new Location(loc.getWorld(), x2 + chX * 16, y2, z2 + chZ * 16).getChunk().getEntities();
        int count = chunkEntities.length;
        for (int index = 0; index < count; index++)
        {
          Entity e = chunkEntities[index];
          // The distance test is spherical; the HashSet keeps each entity once even if chunk
          // lookups overlap.
          if ((e.getLocation().distance(loc) <= radius) && (!e.getLocation().getBlock().equals(loc.getBlock()))) {
            radiusEntities.add(e);
          }
        }
      }
    }
    return radiusEntities;
  }
  
  public NearbyEntityEffect(AbilityManager owner, AbilityArguments abilityDescriptor)
  {
    super(owner, abilityDescriptor);
  }
  
  @Override
  public void apply(Object view)
  {
  	AbstractTarget target = ((AbstractTarget) ((Object[]) view)[0]);
    Player user = ((Player) ((Object[]) view)[1]);
    int resolvedLevel = ((int) ((Object[]) view)[2]);
    
    ArrayList<String> abilityNames = new ArrayList();
    
    String abilityName = String.valueOf(getPlugin().getArgumentsArray()[0]);
    String resolvedName = ChatColor.translateAlternateColorCodes('&', getPlugin().resolveMessage(
    		abilityName, target, user, resolvedLevel));
    // When the separator is present, the text is split into several names; otherwise it is used as
    // a single name.
    if (resolvedName.contains(ProgressBar.decodeString("")))
    {
      String[] list = resolvedName.split(ConfigValueParser.xorReverse(""));
      abilityNames.addAll(Arrays.asList(list));
    }
    else
    {
      abilityNames.add(resolvedName);
    }
    try
    {
      final List<PlayerHologram> nearby = new ArrayList();
      Location computedLoc = (Location) getPlugin().computeTarget(target.getLocation(), target, user, resolvedLevel, null, false);
      // The scan radius is fixed at 40 blocks, whatever the handler's arguments say.
      Collection<Entity> entityCollection = findNearbyEntities(computedLoc, 40);
      for (Object iterator = entityCollection.iterator(); ((Iterator)iterator).hasNext();)
      {
        Entity entity = (Entity)((Iterator)iterator).next();
        // Only players that the registry already knows get a hologram.
        if (((entity instanceof Player)) && (OnlinePlayerRegistry.isRegistered(entity.getUniqueId(), entity.getName())))
        {
          PlayerData ei = OnlinePlayerRegistry.getOrLoad(entity.getUniqueId(), entity.getName());
          PlayerHologram ability = helper.createAbility(ei, abilityNames);
          
          // The hologram uses the target's own location, not the computed one used for the scan.
          ability.getLocation().setX(((AbstractTarget) ((Object[]) view)[0]).getLocation().getX());
          ability.getLocation().setY(((AbstractTarget) ((Object[]) view)[0]).getLocation().getY());
          ability.getLocation().setZ(((AbstractTarget) ((Object[]) view)[0]).getLocation().getZ());
          
          ability.activate();
		nearby.add(ability);
        }
      }
      // Resolved seconds are multiplied by 20 and truncated to long, e.g. 1.5 gives 30;
      // non-numeric text throws NumberFormatException, which the catch logs.
      new ScheduledTask(false, (long) (20.0D * Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), 
    		  target, user, resolvedLevel)).doubleValue()))
      {
        @Override
        public void run()
        {
          // nearby is captured by the task and holds only the holograms from this call.
          for (PlayerHologram ai : nearby)
          {
            ai.update();
          }
        }
      };
      
      
    }
    catch (Exception e)
    {
      getOwner().getNotifier().logException(e);
    }
  }
}
