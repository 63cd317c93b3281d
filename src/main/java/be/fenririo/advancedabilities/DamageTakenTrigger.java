/*
 * Runs the ability pipeline when a player takes damage of any kind. The constructor registers a
 * listener for EntityDamageEvent that ignores non-player victims and cancelled events. For a
 * player it applies the same gates as the other triggers: metadata, permission, inactivity,
 * location and the dispatcher's cancel check. It then stores the raw and final damage, runs the
 * tracker, and runs the manager and config only if the tracker and canTrigger both allow it. No
 * other entity is involved, so the entity list is always empty. Callbacks run at the end either
 * way.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public final class DamageTakenTrigger implements Trigger {
    /**
     * Holds the single fixed StringCodec string added in the constructor.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public DamageTakenTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onDamage(final EntityDamageEvent event) {
                // Damage to mobs and other non-player entities is ignored.
                if (!(event.getEntity() instanceof Player)) {
                    return;
                }
                final Player player = (Player) event.getEntity();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // No target is passed to the cancellation check, since this event has no other
                // party.
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, null, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                final Entity[] entities = new Entity[0];
                final int depth = loader.nextDepth("", holder);
                // Stores the raw damage first and the final damage, after the server's reductions,
                // second.
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), event.getDamage(), event.getFinalDamage(), null, player, null, null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // The damage event itself is passed as the cancellable, and its cause is
                // forwarded. The -1.0 fills the health slot.
                if (listener.getTracker().applyAbilities(loader, DamageTakenTrigger.this, holder, player, event.getDamage(), event.getCause(), null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, DamageTakenTrigger.this, holder, player, null, event, entities, event.getDamage(), event, event.getCause(), -1.0, null, null, null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, DamageTakenTrigger.this, holder, player, event, null, entities, null, event, null, depth, StringCodec.decode(""));
                }
                // Runs even when the tracker or canTrigger stopped the manager and config.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
