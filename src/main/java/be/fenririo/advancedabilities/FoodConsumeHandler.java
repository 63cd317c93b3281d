/*
 * A trigger that reacts when a player consumes an item. The event passes through a chain of gates:
 * the player carries no ability metadata, may use abilities, is not inactive, is allowed at their
 * location, and the use is not cancelled by the dispatcher. It then takes a depth counter, stores
 * event data and records the trigger. The tracker runs next; only if it succeeds and `canTrigger`
 * passes are the manager and config abilities applied. Callbacks run in both outcomes.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public final class FoodConsumeHandler implements Trigger {
    /**
     * Holds the one name added in the constructor; `getNames` returns this live list.
     */
    private final ArrayList<String> names = new ArrayList();

    public FoodConsumeHandler(final AbilityListener listener, final TriggerSection loader) {
        names.add(ExplosionFlagKey.decodeString(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onItemConsume(PlayerItemConsumeEvent event) {
                Player player = event.getPlayer();
                // The metadata check is done on the consuming player themself.
                if (!listener.hasAnyMetadata(new Entity[]{player}) && listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                    if (!listener.isInactiveFor(holder)) {
                        if (listener.isAllowedAt(player, player.getLocation())) {
                            if (!AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, AbilityTargets.decodeString(""))) {
                                // A consume event has no target entity, so an empty array is
                                // passed along.
                                Entity[] ents = new Entity[0];
                                // The depth counter is taken once and passed to every later call,
                                // so all steps of this event share it.
                                int loopPreventionCounter = loader.nextDepth("", holder);
                                listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, loader.getKey()).append(ProgressBar.decodeString("")).toString(), 0.0d, 0.0d, null, player, null, null, null, loopPreventionCounter);
                                listener.registerRecord(loader.getKey(), "", loopPreventionCounter);
                                // Because of `&&`, `canTrigger` is only evaluated when the tracker
                                // reports success.
                                if (listener.getTracker().applyAbilities(loader, FoodConsumeHandler.this, holder, player, 0.0d, null, null, -1.0d, ents, null, event, null, loopPreventionCounter, AbilityTargets.decodeString("")) && listener.canTrigger(holder, loader)) {
                                    listener.getManager().applyAbilities(loader, FoodConsumeHandler.this, holder, player, null, event, ents, 0.0d, null, null, -1.0d, null, null, null, null, loopPreventionCounter, ProgressBar.decodeString(""));
                                    listener.getConfig().applyAbilities(loader, FoodConsumeHandler.this, holder, player, null, null, ents, null, event, null, loopPreventionCounter, AbilityTargets.decodeString(""));
                                    listener.runCallbacks(loader.getKey(), "", player, loopPreventionCounter);
                                } else {
                                    // Callbacks still run when the tracker or `canTrigger` blocks
                                    // the abilities.
                                    listener.runCallbacks(loader.getKey(), "", player, loopPreventionCounter);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }
}
