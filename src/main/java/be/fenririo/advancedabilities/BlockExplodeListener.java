/*
 * Reacts to block explosions whose source block carries a specific metadata key. One handler
 * throws each exploded block as a falling block that drops no item. A second handler, at higher
 * priority, records the blocks' states ordered by height, sets the blocks to air and hands the
 * states to a repeating task that puts them back one at a time. Both handlers remove the key from
 * the source block when done, and the restore handler reads from it a Float that sets the spacing
 * between restores.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Turns blocks exploded by the Tnt ability into falling blocks and restores
 * them later.
 *
 */
public class BlockExplodeListener implements Listener {
	
	/**
	 * @param tnt
	 */
	public BlockExplodeListener(RegeneratingExplosionAbility tnt) {
		// The ability is stored here but not read by any method in this class.
		this.tnt = tnt;

	}

	/**
	 * Spawns falling blocks for the exploded blocks.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public final void onBlockExplodeFall(BlockExplodeEvent event) {
		if (event.isCancelled()) {
			return;
		}
		// Only explosions whose source block was tagged with this key are handled, and the key
		// stays set until the end of the handler.
		if (!event.getBlock().hasMetadata(ProgressBar.decodeString(""))) {
			return;
		}
		for (final Block block : event.blockList()) {
			final FallingBlock fb = block.getWorld().spawnFallingBlock(
					block.getLocation(), block.getType(), block.getData());
			// Each falling block gets a metadata value of 0 under the plugin, drops no item when
			// it lands and is launched with the same fixed velocity as every other block.
			fb.setMetadata(ProgressBar.decodeString(""),
					new FixedMetadataValue(RegeneratingExplosionAbility.getPlugin5(), 0));
			fb.setDropItem(false);
			fb.setVelocity(new Vector(0.80000001192092896D, 0.5D,
					0.33000001311302185D));

		}
		event.getBlock().removeMetadata(ProgressBar.decodeString(""),
				RegeneratingExplosionAbility.getPlugin5());
	}

	/**
	 * Restore the blocks in this explosion later.
	 * @param event
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public final void onBlockExplodeRestore(BlockExplodeEvent event) {
		if (!event.getBlock().hasMetadata(ProgressBar.decodeString(""))) {
			return;
		}
		// States are grouped by Y so they can be restored bottom-up: blocks at Y 62, 64, 63, 62
		// give sorted keys 62, 63, 64, with both Y 62 states first in blockList order.
		final HashMap<Integer, List<BlockState>> map = new HashMap<Integer, List<BlockState>>();
		for (final Block block : event.blockList()) {
			// Air blocks are left out, so they never enter the restore list.
			if (block.getType() == Material.AIR) {
				continue;
			}
			if (!map.containsKey(block.getY())) {
				map.put(block.getY(), new ArrayList<BlockState>());
			}
			map.get(block.getY()).add(block.getState());
		}

		final ArrayList<Integer> list = new ArrayList<Integer>(map.keySet());
		Collections.sort(list);

		final List<BlockState> states = new ArrayList<BlockState>();
		for (final int n : list) {
			states.addAll(map.get(n));
		}
		// Snapshots are taken before the blocks are cleared, since states read after setType would
		// all be air.
		map.clear();
		for (final Block b : event.blockList()) {
			b.setType(Material.AIR);
		}

		// The first metadata value must be a Float or the cast throws; it is multiplied by 20 and
		// truncated to long, so 1.5 gives a period of 30 between restores, with the first run at
		// delay 0.
		final double delay = ((Float) event.getBlock()
				.getMetadata(ProgressBar.decodeString(""))
				.get(0).value()).floatValue();

		@SuppressWarnings("unused")
		final BlockStateRestoreTask bsrt = new BlockStateRestoreTask(false, 0,
				(long) (delay * 20D), states);

		// Removing the key means a later explosion at this block is not handled unless the block
		// is tagged again.
		event.getBlock().removeMetadata(ProgressBar.decodeString(""),
				RegeneratingExplosionAbility.getPlugin5());
	}
	
	

	@SuppressWarnings("unused")
	private final RegeneratingExplosionAbility tnt;

	/**
	 * Restores one block state per run, lowest layer first, and cancels
	 * itself when no states are left.
	 */
	private class BlockStateRestoreTask extends ScheduledTask {

		/**
		 * @param sync
		 * @param delay
		 * @param period
		 * @param states
		 */
		public BlockStateRestoreTask(boolean sync, long delay, long period,
				List<BlockState> states) {
			super(sync, delay, period);
			this.states = states;
		}

		@Override
		public void run() {
			try {
				// Each run restores the lowest remaining state with force true, then drops it from
				// the list.
				states.get(0).update(true);
				states.remove(states.get(0));
			} catch (Exception firstTime) {
				getTask().cancel();
				return;
			}
		}

		private final List<BlockState> states;

	}

}
