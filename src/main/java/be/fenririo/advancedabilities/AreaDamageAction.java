/*
 * Damages living entities within a radius of a computed centre point. execute unpacks the array
 * built by packArgs, resolves the centre through the plugin and the radius from the second
 * configured argument, then gathers entities chunk by chunk. For each other player or non-player
 * living entity it fires an event through the listener with a fresh cancellable. It applies the
 * resolved damage only when that event was not cancelled.
 */
package be.fenririo.advancedabilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public final class AreaDamageAction extends AbstractAbilityHandler {
   public AreaDamageAction(HandlerLineFactory plugin, AbilityArguments arguments) {
      super(plugin, arguments);
   }

   /**
    * Scans a square of chunks around the centre and keeps entities within the radius, skipping any
    * that stand in the centre block; the HashSet drops duplicates.
    */
   private Collection<Entity> getNearbyEntities(Location location, int radius) {
      // The chunk radius is radius / 16 rounded up, with a floor of 1: radius 10 gives 1 (a 3x3
      // chunk square), and radius 20 gives (20 + 15) / 16 = 2 (a 5x5 square).
      int chunkRadius = radius < 16 ? 1 : (radius + 15) / 16;
      HashSet<Entity> collection = new HashSet<>();

      for (int chunkX = 0 - chunkRadius; chunkX <= chunkRadius; ++chunkX) {
         for (int chunkZ = 0 - chunkRadius; chunkZ <= chunkRadius; ++chunkZ) {
            int x = (int) location.getX();
            int y = (int) location.getY();
            int z = (int) location.getZ();
            Entity[] entities;
            // Offsetting the truncated block coordinates by whole chunk widths puts one sample
            // location in each neighbouring chunk, and that chunk's entity list is read.
            int entityLength = (entities = (new Location(location.getWorld(), x + (chunkX * 16), y, z + (chunkZ * 16))).getChunk().getEntities()).length;

            for (int entityIndex = 0; entityIndex < entityLength; ++entityIndex) {
               Entity current;
               if ((current = entities[entityIndex]).getLocation().distance(location) <= radius && !current.getLocation().getBlock().equals(location.getBlock())) {
                  collection.add(current);
               }
            }
         }
      }
      return collection;
   }

   @Override
   public void execute(Object rawArgs) {
      try {
         // Array layout from packArgs: index 0 is the target context, 1 the casting player, 2 the
         // listener, 3 the level.
         Player player = (Player) ((Object[]) rawArgs)[1];
         // The resolved radius string is parsed as a double and truncated by intValue, so "7.9"
         // scans with radius 7.
         Collection<Entity> collection = this.getNearbyEntities((Location) this.getPlugin().computeTarget(((AbstractTarget) ((Object[]) rawArgs)[0]).getLocation(),
                 (AbstractTarget) ((Object[]) rawArgs)[0], (Player) ((Object[]) rawArgs)[1], (Integer) ((Object[]) rawArgs)[3], null, false),
                 Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), null, player, (Integer) ((Object[]) rawArgs)[3])).intValue());
         Iterator iterator = collection.iterator();

         while (iterator.hasNext()) {
            Entity nearbyEntity;
            // The caster is a Player, so the inequality below skips it and it never reaches the
            // living-entity branch.
            if ((nearbyEntity = (Entity) iterator.next()) instanceof Player) {
               if (nearbyEntity != player) {
                  Cancellable cancellable = ((AbilityListener) ((Object[]) rawArgs)[2]).createCancellable();
                  ((AbilityListener) ((Object[]) rawArgs)[2]).fireEvent(this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), BossBarHelper.decodeString(""), (Player) ((Object[]) rawArgs)[1], new Entity[]{nearbyEntity}, null, Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(
                         this.getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) rawArgs)[0], player, (Integer) ((Object[]) rawArgs)[3])), null, null, -1.0D, cancellable, null, null, null, (Integer) ((Object[]) rawArgs)[3], this.getPlugin().isSilent());
                  // The damage expression is resolved again for the damage call, separately from
                  // the value passed to the event.
                  if (!cancellable.isCancelled()) {
                     ((Player) nearbyEntity).damage(Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) rawArgs)[0], player, (Integer) ((Object[]) rawArgs)[3])));
                  }
               }
            } else if (nearbyEntity instanceof LivingEntity) {
               // Non-living entities match neither branch and are ignored; non-player living
               // entities get an event with a different label string than players.
               Cancellable cancellable = ((AbilityListener) ((Object[]) rawArgs)[2]).createCancellable();
               ((AbilityListener) ((Object[]) rawArgs)[2]).fireEvent(this.getPlugin().getDisplayName(), this.getPlugin().getPrefix(), AbilityBackendSelector.decrypt(""), (Player) ((Object[]) rawArgs)[1], new Entity[]{nearbyEntity}, null, Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(
                     this.getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) rawArgs)[0], player, (Integer) ((Object[]) rawArgs)[3])), null, null, -1.0D, cancellable, null, null, null, (Integer) ((Object[]) rawArgs)[3], this.getPlugin().isSilent());
               if (!cancellable.isCancelled()) {
                  ((LivingEntity) nearbyEntity).damage(Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) rawArgs)[0], player, (Integer) ((Object[]) rawArgs)[3])));
               }
            }
         }
      } catch (Exception e) {
         // Any exception, including a failed cast or number parse, is logged and ends the loop, so
         // entities not yet reached take no damage.
         this.getOwner().getNotifier().log(e);
      }

   }

   /**
    * The index order here must match the casts in execute.
    */
   public final Object packArgs(AbstractTarget context, Player player, AbilityListener listener, int level) {
      return new Object[]{context, player, listener, level};
   }
}
