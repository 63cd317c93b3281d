/*
 * Pushes living entities around a computed center along the casting player's look direction.
 * execute unpacks the array built by packArguments: target, player, listener and depth. It
 * resolves the center, the power, the vertical speed and the radius from the ability's arguments,
 * and collects candidates chunk by chunk through getNearbyEntities. For each candidate it fires a
 * cancellable event through the listener before setting the entity's velocity. Any exception in
 * execute is logged through the owner's notifier instead of being thrown.
 */
package be.fenririo.advancedabilities;

import java.util.Collection;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.util.Vector;

/**
 * An area ability that pushes nearby living entities in the direction the player is looking.
 */
public final class PushAbility extends AbstractAbilityHandler {

	public PushAbility(HandlerLineFactory obj, final AbilityArguments def) {
		super(obj, def);
	}

	/**
	 * Returns any nearby entities in the given location's world that are within
	 * range (radius)
	 *
	 * @param location - The location at which to search
	 * @param radius - The radius from the location that entities may be valid
	 *
	 */
	private Collection<Entity> getNearbyEntities(Location location, int radius) {
		
		// A radius under 16 scans one chunk each way. Otherwise the chunk count is the ceiling of
		// radius/16: radius 40 gives 55/16 = 3, a 7x7 block of chunks, and radius 16 gives 31/16 =
		// 1.
		int chunkRadius = radius < 16 ? 1 : (radius + 15) / 16;
		Collection<Entity> collection = new HashSet<Entity>();
		
		for (int chunkX = 0 - chunkRadius; chunkX <= chunkRadius; chunkX++) {
			
			for (int chunkZ = 0 - chunkRadius; chunkZ <= chunkRadius; chunkZ++) {
				
				int x = (int) location.getX(), y = (int) location.getY(), z = (int) location.getZ();
				
				// The sample points step 16 blocks from the center, so each pair of offsets lands
				// in a separate chunk.
				for (final Entity entity : new Location(location.getWorld(), x + (chunkX * 16), y, z + (chunkZ * 16)).getChunk().getEntities()) {
					
					// Keeps entities within the radius, but drops any entity standing in the very
					// block of the center.
					if (entity.getLocation().distance(location) <= radius && !entity.getLocation().getBlock().equals(location.getBlock())) {
						collection.add(entity);
					}
				}
			}
		}
		return collection;
	}

	/**
	 * Function that gets called when this method executes
	 *
	 * @param obj - the packed arguments of this ability
	 */
	@Override
	public void execute(final Object obj) {
		try {
			// Slot 3 is the depth, passed to every argument resolution below.
			Location center = (Location) getArguments().computeTarget(((AbstractTarget) ((Object[]) obj)[0]).getLocation(),
					(AbstractTarget) ((Object[]) obj)[0],
					((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[3]),
					null, false);
			Vector direction = ((Player) ((Object[]) obj)[1]).getLocation().getDirection();
			
			// Argument 0 is the push power, argument 1 the vertical speed and argument 2 the
			// radius. intValue truncates the radius: "7.9" becomes 7.
			double power = Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]),
					(AbstractTarget) ((Object[]) obj)[0], ((Player) ((Object[]) obj)[1]),
					((Integer) ((Object[]) obj)[3])));
			
			for (Entity entity : this.getNearbyEntities(center, Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[2]),
					null, ((Player) ((Object[]) obj)[1]), ((Integer) ((Object[]) obj)[3]))).intValue())) {
				if (entity instanceof Player) {
					// The caster is excluded by reference; every other player in range is pushed.
					if (entity != (((Player) ((Object[]) obj)[1]))) {
						Cancellable cancellable = ((AbilityListener) ((Object[]) obj)[2]).createCancellable();
						
						((AbilityListener) ((Object[]) obj)[2]).fireEvent(getArguments().getDisplayName(),
								getArguments().getPrefix(), KeyRegistry.decodeString(""),
								(Player) (((Player) ((Object[]) obj)[1])),
								new Entity[] { entity }, null, 0.0, null, null, -1,
								cancellable, null, null, null,
								((Integer) ((Object[]) obj)[3]), getArguments().isSilent());
						
						if (!cancellable.isCancelled()) {
							// Horizontal velocity is the look direction's x and z scaled by power.
							// The vertical component is replaced by argument 1, resolved again for
							// each entity. Example: facing level along +X with power 2 and
							// argument 1 at 0.5 gives a velocity of (2, 0.5, 0).
							entity.setVelocity(new Vector((direction.getX()*power), Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]),
									((AbstractTarget) ((Object[]) obj)[0]), ((Player) ((Object[]) obj)[1]),
									((Integer) ((Object[]) obj)[3]))), (direction.getZ()*power)));
						}
					}
				} else if (entity instanceof LivingEntity) {
					// Non-player living entities take the same path but pass a different key
					// string. Entities that are not living are skipped.
					Cancellable cancellable = ((AbilityListener) ((Object[]) obj)[2]).createCancellable();
					
					((AbilityListener) ((Object[]) obj)[2]).fireEvent(getArguments().getDisplayName(),
							getArguments().getPrefix(), PlayerAbilityApi.decodeString(""),
							(Player) (((Player) ((Object[]) obj)[1])),
							new Entity[] { entity }, null, 0.0, null, null, -1,
							cancellable, null, null, null,
							((Integer) ((Object[]) obj)[3]), getArguments().isSilent());
					
					if (!cancellable.isCancelled()) {
						entity.setVelocity(new Vector((direction.getX()*power), Double.valueOf(getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[1]),
								((AbstractTarget) ((Object[]) obj)[0]), ((Player) ((Object[]) obj)[1]),
								((Integer) ((Object[]) obj)[3]))), (direction.getZ()*power)));
					}
				}
			}
		} catch (Exception ex) {
			getOwner().getNotifier().logError(ex);
		}
	}
	
	/**
	 * An internal method used to bundle multiple objects into a single object
	 *
	 * @return an appropriately constructed object array
	 */
	public final Object packArguments(AbstractTarget context, Player player, AbilityListener listener, int depth) {
		
		// The slot order must match the casts in execute. The int depth is boxed to an Integer in
		// slot 3.
		return new Object[]{context, player, listener, depth};
	}
}
