/*
 * Provides a trigger that reacts when a player regains health and feeds that event into the
 * ability pipeline. The constructor registers one anonymous listener through the given
 * AbilityListener. Its handler passes a chain of guards, records the event under the loader's key
 * and lets the tracker decide whether abilities apply. The manager and config appliers run only if
 * the trigger may then fire. Callbacks for the loader key run on every path once the record is
 * registered.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public final class HealthRegenListener implements Trigger {

    /**
     * Holds the single name added in the constructor. The list itself is returned, so callers can
     * change it.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return names;
    }

    public HealthRegenListener(AbilityListener abilityListener, TriggerSection loader) {
        this.names.add(VersionChecker.decodeString(""));
        abilityListener.registerListeners(new Listener() {
            // With HIGH priority and ignoreCancelled, the handler runs after lower-priority
            // listeners and never sees an event that one of them cancelled.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityRegainHealth(EntityRegainHealthEvent event) {
                if (!(event.getEntity() instanceof Player)) {
                    return;
                }
                Player player = (Player) event.getEntity();
                // Each early return below happens before anything is stored or recorded, so no
                // callbacks run for a rejected event.
                if (abilityListener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }
                if (!abilityListener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (abilityListener.isInactiveFor(holder)) {
                    return;
                }
                if (!abilityListener.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, abilityListener.getOwner(), holder, AbilityHandlerFactory.xorText(""))) {
                    return;
                }
                Entity[] entities = new Entity[0];
                // The depth index computed once here is passed to every later call, so storing,
                // recording, applying and callbacks all use the same level.
                int nextLevelIndex = loader.nextDepth("", holder);
                // Only the regain reason's enum name is carried as text, and the numeric slots are
                // filled with 0 and -1.
                StringHolder sh = new StringHolder(event.getRegainReason().name());
                abilityListener.getOwner().getSettings().storeEventData(loader.getKey() + EventStrings.decode(""), (double) 0, 0.0, null, player, null, null, sh, nextLevelIndex);
                abilityListener.registerRecord(loader.getKey(), "", nextLevelIndex);
                if (abilityListener.getTracker().applyAbilities(loader, HealthRegenListener.this, holder, player, (double) 0, null, null, (double) -1, entities, null, event, sh, nextLevelIndex, AbilityHandlerFactory.xorText(""))) {
                    // The tracker accepted the event but the trigger may not fire, so callbacks
                    // still run before returning.
                    if (!abilityListener.canTrigger(holder, loader)) {
                        abilityListener.runCallbacks(loader.getKey(), "", player, nextLevelIndex);
                        return;
                    }
                    abilityListener.getManager().applyAbilities(loader, HealthRegenListener.this, holder, player, null, event, entities, (double) 0, null, null, (double) -1, null, null, sh, null, nextLevelIndex, EventStrings.decode(""));
                    abilityListener.getConfig().applyAbilities(loader, HealthRegenListener.this, holder, player, null, null, entities, null, event, sh, nextLevelIndex, AbilityHandlerFactory.xorText(""));
                    abilityListener.runCallbacks(loader.getKey(), "", player, nextLevelIndex);
                } else {
                    abilityListener.runCallbacks(loader.getKey(), "", player, nextLevelIndex);
                }
            }
        });
    }
}
