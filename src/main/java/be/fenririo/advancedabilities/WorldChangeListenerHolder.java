/*
 * Trigger that fires abilities when a player changes world. The constructor adds one decoded
 * trigger name and registers a Bukkit listener. On each PlayerChangedWorldEvent the handler runs a
 * chain of guards (metadata, permission, inactivity, location and a cancellable ability-use event)
 * and stops at the first that fails. After the guards it computes the next depth, stores event
 * data and records the trigger. It then runs the tracker pass, and the manager and config passes
 * if allowed; callbacks run on both the success and the failure path.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public final class WorldChangeListenerHolder
implements Trigger {
    private final ArrayList<String> items = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.items;
    }

    public WorldChangeListenerHolder(AbilityListener listener, TriggerSection registry) {
        this.items.add(NamedOption.unscramble((Object) ""));
        listener.registerListeners(new Listener(){

            @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
            public final void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
                Player player = event.getPlayer();
                // A player carrying any of the metadata the listener checks is skipped entirely.
                if (listener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }
                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                PlayerData session = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (listener.isInactiveFor(session)) {
                    return;
                }
                if (!listener.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityUseCancelled(session.getSession().getPlayer(), null, listener.getOwner(), session, AbilityEvents.unscramble(""))) {
                    return;
                }
                // Computed once and passed to every later call, so storing, recording, the three
                // passes and the callbacks all use the same depth.
                int nextLevel = registry.nextDepth("", session);
                listener.getOwner().getSettings().storeEventData(registry.getKey() + AbilityModule2.decodeString(""), 0.0, 0.0, null, player, null, null, null, nextLevel);
                Entity[] extraContext = new Entity[]{};
                listener.registerRecord(registry.getKey(), "", nextLevel);
                // The tracker pass always runs once the guards pass; because && short-circuits,
                // canTrigger is consulted only when the tracker returns true, and the manager and
                // config passes need both.
                if (listener.getTracker().applyAbilities(registry, WorldChangeListenerHolder.this, session, player, 0.0, null, null, -1.0, extraContext, null, null, null, nextLevel, AbilityEvents.unscramble("")) && listener.canTrigger(session, registry)) {
                    listener.getManager().applyAbilities(registry, WorldChangeListenerHolder.this, session, player, null, null, extraContext, 0.0, null, null, -1.0, null, null, null, null, nextLevel, AbilityModule2.decodeString(""));
                    listener.getConfig().applyAbilities(registry, WorldChangeListenerHolder.this, session, player, null, null, extraContext, null, null, null, nextLevel, AbilityEvents.unscramble(""));
                    listener.runCallbacks(registry.getKey(), "", player, nextLevel);
                    return;
                }
                // Reached when the passes were not allowed, so the callbacks still run exactly
                // once for every event that got past the guards.
                listener.runCallbacks(registry.getKey(), "", player, nextLevel);
            }
        });
    }

}
