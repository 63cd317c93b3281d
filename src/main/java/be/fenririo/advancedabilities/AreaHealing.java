/*
 * Heals the living entities around a target location. execute reads the array built by pack, asks
 * the plugin for the centre location, resolves the radius from argument 1 and the heal amount from
 * argument 0, then fires a cancellable event per entity through the listener. Each entity's health
 * rises only if its event is not cancelled, and any exception goes to the owner's notifier.
 */
package be.fenririo.advancedabilities;

import java.util.Collection;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public final class AreaHealing
  extends AbstractAbilityHandler
{
  /**
   * Scans a square of chunks around l. chunkRadius is 1 below radius 16, otherwise
   * ceil(radius/16); for example, radius 20 gives (20+15)/16 = 2, a 5x5 chunk grid. The HashSet
   * keeps an entity only once even if it is seen twice.
   */
  private Collection<Entity> getNearbyEntities(Location l, int radius)
  {
    int chunkRadius = radius < 16 ? 1 : (radius + 15) / 16;

    HashSet<Entity> radiusEntities = new HashSet<>();

    for (int chX = 0 - chunkRadius; chX <= chunkRadius; chX++) {
      for (int chZ = 0 - chunkRadius; chZ <= chunkRadius; chZ++) {
        int x = (int)l.getX();
        int y = (int)l.getY();
        int z = (int)l.getZ();

        // Chunk offsets are applied to the truncated coordinates of l, stepping 16 blocks per
        // chunk.
        for (Entity e : new Location(l.getWorld(), x + chX * 16, y, z + chZ * 16).getChunk().getEntities()) {
          // Entities in the same block as the centre are left out, as is anything beyond the exact
          // radius.
          if ((e.getLocation().distance(l) <= radius) && (!e.getLocation().getBlock().equals(l.getBlock()))) {
            radiusEntities.add(e);
          }
        }
      }
    }

    return radiusEntities;
  }

  /**
   * The array order must match the indexes execute reads: 0 target, 1 player, 2 listener, 3 level.
   */
  public final Object pack(AbstractTarget context, Player player, AbilityListener listener, int level) {
    return new Object[] { context, player, listener, Integer.valueOf(level) };
  }

  public AreaHealing(HandlerLineFactory protoAbility, AbilityArguments abilityArguments) {
    super(protoAbility, abilityArguments);
  }

  @Override
  public void execute(Object dontWannaBe)
  {
    try
    {
      // The radius is resolved with a null target context, while the heal amount below uses the
      // packed target.
      for (Entity entity : getNearbyEntities((Location)getPlugin().computeTarget(((AbstractTarget)((Object[])dontWannaBe)[0]).getLocation(), (AbstractTarget)((Object[])dontWannaBe)[0], (Player)((Object[])dontWannaBe)[1], ((Integer)((Object[])dontWannaBe)[3]).intValue(), null, false), Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), null, (Player)((Object[])dontWannaBe)[1], ((Integer)((Object[])dontWannaBe)[3]).intValue())).intValue()))
        if ((entity instanceof LivingEntity))
        {
          // The new health is worked out before the event fires, so a listener cannot change the
          // amount, only cancel it.
          double finalHealth = ((LivingEntity)entity).getHealth() + Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget)((Object[])dontWannaBe)[0], (Player)((Object[])dontWannaBe)[1], ((Integer)((Object[])dontWannaBe)[3]).intValue())).doubleValue();

          Cancellable cancellable = ((AbilityListener)((Object[])dontWannaBe)[2]).createCancellable();

          ((AbilityListener)((Object[])dontWannaBe)[2]).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), ConfigKeyFilter.xorText(""), (Player)((Object[])dontWannaBe)[1], new Entity[] { entity }, null, 0.0D, null, null, -1.0D, cancellable, null, null, null, ((Integer)((Object[])dontWannaBe)[3]).intValue(), getPlugin().isSilent());

          // Caps at max health; for example, health 18 plus 5 with max 20 gives 23, so health is
          // set to 20.
          if (!cancellable.isCancelled())
            ((LivingEntity)entity).setHealth(finalHealth >= ((LivingEntity)entity).getMaxHealth() ? ((LivingEntity)entity).getMaxHealth() : finalHealth);
        }
    }
    catch (Exception e) {
      getOwner().getNotifier().log(e);
    }
  }
}
