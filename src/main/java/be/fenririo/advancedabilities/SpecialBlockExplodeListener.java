/*
 * Handles block explosions whose source block carries a specific metadata key. On first use it
 * picks and stores an explosion handler for the ability. If that handler confirms and clears the
 * block's metadata, an age is read, exploded containers are emptied and each block is reported
 * through fireEvent with the player named in the block's metadata. The key is then removed from
 * the block.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Handles block explosions caused by the Tnt ability: clears the inventories
 * of exploded containers and reports every exploded block to the explosion
 * handler.
 * 
 */
public class SpecialBlockExplodeListener implements Listener {

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public final void onBlockExplode(BlockExplodeEvent event) {
		if (event.getBlock().hasMetadata(
				AbilityBuilder.decodeString((Object) ""))) {

			// The handler is set once and reused; a title matching the decoded string selects the
			// backend's level-up registry, any other title the group of the ability registered
			// under it, which must be an AbilityHandle or the cast fails.
			if (RegeneratingExplosionAbility.getExplosionHandler(tnt) == null) {
				if (arguments.getTitle().equals(AbilityHandlerFactory.xorText(""))) {
					RegeneratingExplosionAbility.setExplosionHandler(tnt, ((AbilityLevelHandler) RegeneratingExplosionAbility.getPlugin5()
							.getBackendSelector().getBackend())
							.getLevelUpNotice().getRegistry());
				} else {
					RegeneratingExplosionAbility.setExplosionHandler(tnt, ((AbilityHandle) AbilityRegistry
							.getAbility(arguments.getTitle()))
							.getAbilityGroup());

				}

			}
			// Both metadata values read here must be Strings; a false result skips the blocks but
			// still removes the key below.
			if (RegeneratingExplosionAbility.getExplosionHandler(tnt)
					.hasAndClearMetadata(
							event.getBlock(),
							tnt.getPlugin().getDisplayName(),
							(String) event
									.getBlock()
									.getMetadata(
											AbilityBuilder
													.decodeString((Object) ""))
									.get(0).value(), true)) {

				final int age = RegeneratingExplosionAbility.getExplosionHandler(tnt)
						.getMetadataInt(
								event.getBlock(),
								tnt.getPlugin().getDisplayName(),
								(String) event
										.getBlock()
										.getMetadata(
												AbilityHandlerFactory
														.xorText(""))
										.get(0)
										.value(), true);
				// An age of -144 returns at once, so nothing is reported and the key stays on the
				// block.
				if (age == -144) {
					return;
				}

				for (final Block block : event.blockList()) {
					if (block.getState() instanceof InventoryHolder) {
						((InventoryHolder) block.getState()).getInventory()
								.clear();
					}

					// The player is found by the name stored in metadata and is null if offline;
					// apart from the event, the age and the silent flag, the remaining arguments
					// are nulls and zeros.
					RegeneratingExplosionAbility.getExplosionHandler(tnt)
							.fireEvent(
									tnt.getPlugin().getDisplayName(),
									tnt.getPlugin().getPrefix(),
									AbilityBuilder.decodeString((Object) ""),
									Bukkit.getPlayer((String) event
											.getBlock()
											.getMetadata(
													AbilityHandlerFactory
															.xorText(""))
											.get(0).value()),
									new Entity[0],
									block != null ? new BlockDropInfo(block,
											null) : null, 0D, null, null, 0.0D,
									event, null, null, null, age, tnt
											.getPlugin().isSilent());

				}
			}
			event.getBlock().removeMetadata(AbilityBuilder.decodeString((Object) ""),
					RegeneratingExplosionAbility.getPlugin5());

		}
	}

	private final RegeneratingExplosionAbility tnt;
	private final AbilityArguments arguments;

	/**
	 * @param tnt
	 * @param arguments
	 */
	public SpecialBlockExplodeListener(RegeneratingExplosionAbility tnt, AbilityArguments arguments) {
		this.tnt = tnt;
		this.arguments = arguments;
	}
}
