/*
 * Handles explosions of primed TNT entities that carry a specific metadata key. On first use it
 * picks and stores an explosion handler for the ability, either from the backend's level-up
 * registry or from the ability group registered under the arguments' title. If the handler
 * confirms and clears the entity's metadata, it reads an age value, empties every exploded
 * container and reports each block through fireEvent along with the player named in the entity's
 * metadata. The key is then removed from the entity.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * Handles primed TNT explosions caused by the Tnt ability: clears the
 * inventories of exploded containers and reports every exploded block to the
 * explosion handler.
 * 
 */
public class EntityExplodeAbilityListener implements Listener {

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public final void onEntityExplodeAbility(EntityExplodeEvent event) {
		// Explosions without an entity, or from anything other than primed TNT, are ignored.
		if (event.getEntity() == null
				|| event.getEntity().getType() != EntityType.PRIMED_TNT) {
			return;
		}
		if (event.getEntity().hasMetadata(
				ExplosionStrings.decodeString(""))) {
			// The handler is chosen once per ability and reused by later explosions; a title
			// matching the decoded string selects the backend registry, any other title the group
			// of the registered ability, which must be an AbilityHandle or the cast fails.
			if (RegeneratingExplosionAbility.getExplosionHandler(tnt) == null) {

				if (arguments.getTitle()
						.equals(AbilityModule2.decodeString(""))) {
					RegeneratingExplosionAbility.setExplosionHandler(tnt, ((AbilityLevelHandler) RegeneratingExplosionAbility.getPlugin5()
							.getBackendSelector().getBackend())
							.getLevelUpNotice().getRegistry());
				} else {
					RegeneratingExplosionAbility.setExplosionHandler(tnt, ((AbilityHandle) AbilityRegistry
							.getAbility(arguments.getTitle()))
							.getAbilityGroup());

				}

			}
			// The metadata's first value must be a String; when hasAndClearMetadata returns false
			// no block is processed, but the key is still removed below.
			if (RegeneratingExplosionAbility.getExplosionHandler(tnt)
					.hasAndClearMetadata(
							event.getEntity(),
							tnt.getPlugin().getDisplayName(),
							(String) event
									.getEntity()
									.getMetadata(
											ExplosionStrings
													.decodeString(""))
									.get(0).value(), true)) {

				final int age = RegeneratingExplosionAbility.getExplosionHandler(tnt)
						.getMetadataInt(
								event.getEntity(),
								tnt.getPlugin().getDisplayName(),
								(String) event
										.getEntity()
										.getMetadata(
												AbilityModule2.decodeString(""))
										.get(0).value(), true);
				// An age of -144 returns at once, so no block is reported and the key stays on the
				// entity.
				if (age == -144) {
					return;
				}

				for (final Block block : event.blockList()) {
					// Container contents are cleared before the block is reported.
					if (block.getState() instanceof InventoryHolder) {
						((InventoryHolder) block.getState()).getInventory()
								.clear();
					}
					// Bukkit.getPlayer looks up an online player by the name stored in metadata
					// and gives null if that player is offline.
					RegeneratingExplosionAbility.getExplosionHandler(tnt)
							.fireEvent(
									tnt.getPlugin().getDisplayName(),
									tnt.getPlugin().getPrefix(),
									ExplosionStrings.decodeString(
											""),
									Bukkit.getPlayer((String) event
											.getEntity()
											.getMetadata(
													AbilityModule2
															.decodeString(""))
											.get(0).value()),
									new Entity[0],
									block != null ? new BlockDropInfo(block,
											null) : null, 0D, null, null, 0.0D,
									event, null, null, null, age, tnt
											.getPlugin().isSilent());

				}
			}
			event.getEntity().removeMetadata(
					ExplosionStrings.decodeString(""),
					RegeneratingExplosionAbility.getPlugin5());
		}

	}

	/**
	 * @param tnt
	 * @param arguments
	 */
	public EntityExplodeAbilityListener(RegeneratingExplosionAbility tnt, AbilityArguments arguments) {
		this.tnt = tnt;
		this.arguments = arguments;
	}

	private final RegeneratingExplosionAbility tnt;
	private final AbilityArguments arguments;

}
