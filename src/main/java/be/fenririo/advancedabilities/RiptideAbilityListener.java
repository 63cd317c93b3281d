/*
 * Registers a riptide listener that turns a player's riptide into an ability trigger under the
 * loader's key. Each event passes a chain of guard checks, then stores event data and a record for
 * a computed depth. It asks the tracker to apply abilities, and only when that and canTrigger both
 * succeed does it run the manager and config passes. Callbacks for the key run on both outcomes.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRiptideEvent;

public final class RiptideAbilityListener implements Trigger {
	private final ArrayList<String> entries;

	@Override
	public ArrayList<String> getNames() {
		// Returns the live list, so callers see and can change the single stored name.
		return this.entries;
	}

    public RiptideAbilityListener(AbilityListener value, TriggerSection loader) {
		this.entries = new ArrayList<>();
		String name = AbilityHandlerFactory.xorText("");
		this.entries.add(name);
		value.registerListeners(new Listener(){

			// With ignoreCancelled set, riptide events already cancelled by other listeners never
			// reach this method.
			@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
			public final void onPlayerRiptide(PlayerRiptideEvent event) {
				Player player = event.getPlayer();
				// Each guard below returns early, and then no event data is stored and no
				// callbacks run.
				if (value.hasAnyMetadata(new Entity[]{player})) {
					return;
				}
				if (!value.canUseAbility(player.getUniqueId(), player.getName())) {
					return;
				}
				PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
				if (value.isInactiveFor(holder)) {
					return;
				}
				if (!value.isAllowedAt(player, player.getLocation())) {
					return;
				}
				if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, value.getOwner(), holder, AbstractOrdered.decodeString(""))) {
					return;
				}
				Entity[] targets = new Entity[0];
				// The depth from nextDepth is passed to every later call so they all work on the
				// same level.
				int n = loader.nextDepth("", holder);
				value.getOwner().getSettings().storeEventData(loader.getKey() + AbilityTargets.decodeString(""), 0.0, 0.0, null, player, null, null, null, n);
				value.registerRecord(loader.getKey(), "", n);
				// The && short-circuits, so canTrigger is only asked after the tracker pass
				// returns true.
				if (value.getTracker().applyAbilities(loader, RiptideAbilityListener.this, holder, player, 0.0, null, null, -1.0, targets, null, null, null, n, AbstractOrdered.decodeString(""))
						&& value.canTrigger(holder, loader)) {
					value.getManager().applyAbilities(loader, RiptideAbilityListener.this, holder, player, null, null, targets, 0.0, null, null, -1.0, null, null, null, null, n, AbilityTargets.decodeString(""));
					value.getConfig().applyAbilities(loader, RiptideAbilityListener.this, holder, player, null, null, targets, null, null, null, n, AbstractOrdered.decodeString(""));
					value.runCallbacks(loader.getKey(), "", player, n);
					return;
				}
				value.runCallbacks(loader.getKey(), "", player, n);
			}
		});
	}
}
