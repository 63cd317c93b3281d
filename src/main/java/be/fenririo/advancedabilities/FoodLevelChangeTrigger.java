/*
 * Turns changes to a player's food level into ability runs. The constructor registers one name and
 * a listener. Each event for a player passes checks for metadata, permission to use abilities,
 * inactivity, location and cancellation before event data is stored and the tracker applies
 * abilities. If that succeeds and the holder may trigger, the manager and the config apply them as
 * well. Callbacks run on both the early-failure path and the full path once the filters pass.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public final class FoodLevelChangeTrigger implements Trigger {
	/**
	 * Trigger names, filled once in the constructor.
	 */
	private final ArrayList<String> names = new ArrayList<>();

	@Override
	public ArrayList<String> getNames() {
		return names;
	}

	public FoodLevelChangeTrigger(final AbilityListener listener, final TriggerSection ability) {
		names.add(Settings.decodeString(""));

		listener.registerListeners(new Listener() {
			@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
			public final void onFoodLevelChange(final FoodLevelChangeEvent event) {
				// Only players are handled; other entities whose food level changes are ignored.
				if (!(event.getEntity() instanceof Player)) {
					return;
				}

				final Player player = (Player) event.getEntity();
				if (listener.hasAnyMetadata(new Entity[] { player })) {
					return;
				}

				if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
					return;
				}

				final PlayerData circuitHandler = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(),
						player.getName());

				if (listener.isInactiveFor(circuitHandler)) {
					return;
				}

				if (!listener.isAllowedAt(player, player.getLocation())) {
					return;
				}

				// No target entity is passed to the cancellation check, since food level changes
				// have none.
				if (AbilityEventDispatcher.isAbilityUseCancelled(circuitHandler.getSession().getPlayer(), null,
						listener.getOwner(), circuitHandler, ConfigValueParser.xorReverse(""))) {
					return;
				}

				// Abilities get an empty target array.
				final Entity[] targets = new Entity[] {};
				final int maxDepth = ability.nextDepth("", circuitHandler);

				// Only the key, the player and the depth are stored; the numeric fields stay zero.
				listener.getOwner().getSettings().storeEventData(
						ability.getKey() + Settings.decodeString(""),
						0.0, 0.0, null, player, null, null, null, maxDepth);

				listener.registerRecord(ability.getKey(), "", maxDepth);

				final boolean worked = listener.getTracker().applyAbilities(ability, FoodLevelChangeTrigger.this, circuitHandler,
						player, 0.0, null, null, -1.0, targets, null, null, null, maxDepth,
						ConfigValueParser.xorReverse(""));

				// When the tracker fails or the holder may not trigger, callbacks still run before
				// returning, so every event that passed the filters produces the same callback.
				if (!worked || !listener.canTrigger(circuitHandler, ability)) {
					listener.runCallbacks(ability.getKey(), "", player, maxDepth);
					return;
				}

				listener.getManager().applyAbilities(ability, FoodLevelChangeTrigger.this, circuitHandler, player, null, null,
						targets, 0.0, null, null, -1.0, null, null, null, null, maxDepth,
						Settings.decodeString(""));

				listener.getConfig().applyAbilities(ability, FoodLevelChangeTrigger.this, circuitHandler, player, null, null,
						targets, null, null, null, maxDepth, ConfigValueParser.xorReverse(""));

				listener.runCallbacks(ability.getKey(), "", player, maxDepth);
			}
		});
	}
}
