/*
 * Trigger that registers a Bukkit listener for flight toggles, at HIGH priority and skipping
 * events that are already cancelled. Each toggle must pass several gates in turn: no listener
 * metadata, the player may use abilities, the player is not inactive, the location is allowed, and
 * the dispatcher does not cancel the use. The listener then records event data and applies three
 * ability sets in order: tracker, manager, config. Once the gates pass, callbacks for the trigger
 * key run on both exit paths.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public final class FlightToggleListener implements Trigger {

    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return names;
    }

    public FlightToggleListener(AbilityListener listener, TriggerSection settings) {
        // The trigger has exactly one name, added when it is built.
        names.add(PlayerHolder.decodeString(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onToggleFlight(PlayerToggleFlightEvent event) {
                final Player player = event.getPlayer();
                // A player carrying any of the listener's metadata is ignored entirely.
                if (listener.hasAnyMetadata(new Entity[]{player}))
                    return;
                if (!listener.canUseAbility(player.getUniqueId(), player.getName()))
                    return;
                // Returns the player's registered PlayerData, or loads one through the session
                // manager.
                PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (listener.isInactiveFor(loggedPlayer))
                    return;
                if (!listener.isAllowedAt(player, player.getLocation()))
                    return;
                if (AbilityEventDispatcher.isAbilityUseCancelled(loggedPlayer.getSession().getPlayer(), null, listener.getOwner(), loggedPlayer, ConfigValueParser.xorReverse("")))
                    return;
                // A flight toggle has no entity targets, so the same empty array goes to all three
                // ability sets.
                Entity[] validTargets = new Entity[0];
                // The depth is fetched once per event and passed through storeEventData,
                // registerRecord, every apply call and runCallbacks, so all of them share the same
                // nesting level.
                int depth = settings.nextDepth("", loggedPlayer);
                listener.getOwner().getSettings().storeEventData(settings.getKey() + PlayerHolder.decodeString(""), 0, 0, null, player, null, null, null, depth);
                listener.registerRecord(settings.getKey(), "", depth);
                // If the tracker abilities return false or canTrigger rejects the player, the
                // manager and config sets are skipped, but callbacks still run before returning.
                if (!listener.getTracker().applyAbilities(settings, FlightToggleListener.this, loggedPlayer, player, 0, null, null, -1, validTargets, null, event, null, depth, ConfigValueParser.xorReverse("")) ||
                        !listener.canTrigger(loggedPlayer, settings)) {
                    listener.runCallbacks(settings.getKey(), "", player, depth);
                    return;
                }
                // The event itself is passed on, so effects such as CancelEventAction can cancel
                // the toggle.
                listener.getManager().applyAbilities(settings, FlightToggleListener.this, loggedPlayer, player, null, event, validTargets, 0, null, null, -1, null, null, null, null, depth, PlayerHolder.decodeString(""));
                listener.getConfig().applyAbilities(settings, FlightToggleListener.this, loggedPlayer, player, null, null, validTargets, null, event, null, depth, ConfigValueParser.xorReverse(""));
                listener.runCallbacks(settings.getKey(), "", player, depth);
            }
        });
    }
}
