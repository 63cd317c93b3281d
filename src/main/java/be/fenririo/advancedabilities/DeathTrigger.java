/*
 * Runs the ability pipeline when a player dies, passing the killer as the only entity when there
 * is one. The listener applies the usual gates on the dead player, then stores the dropped
 * experience as event data. The tracker, manager and config receive no damage, cause or
 * cancellable, since those are 0.0 or null here. The manager and config run only when the tracker
 * returns true and canTrigger agrees, and callbacks run afterwards in every case.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class DeathTrigger implements Trigger {
    /**
     * Holds the two fixed StringCodec strings added in the constructor.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public DeathTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            // HIGH priority, and unlike the damage triggers ignoreCancelled is not set.
            @EventHandler(priority = EventPriority.HIGH)
            public final void onDeath(final PlayerDeathEvent event) {
                final Player player = event.getEntity();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // getKiller is null for deaths not caused by a player, and that null is what the
                // cancellation check receives.
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, event.getEntity().getKiller(), listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                // The killer is the only entity when present; otherwise the array is empty.
                final Entity[] entities = event.getEntity().getKiller() != null ? new Entity[]{event.getEntity().getKiller()} : new Entity[0];
                final int depth = loader.nextDepth("", holder);
                // The dropped experience fills the first numeric slot; the second is 0.0.
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), event.getDroppedExp(), 0.0, null, player, null, null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // Damage is 0.0 and cause, block and cancellable are null, because a death carries
                // none of these here.
                if (listener.getTracker().applyAbilities(loader, DeathTrigger.this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, DeathTrigger.this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, DeathTrigger.this, holder, player, null, null, entities, null, null, null, depth, StringCodec.decode(""));
                }
                // Runs whether or not the tracker and canTrigger let the rest through.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
