/*
 * Runs the plugin's ability pipeline whenever a CreatorEvent whose id equals this trigger's name
 * passes through the Bukkit event bus, for example one fired by
 * CustomTriggerRegistry.callCreatorEvent. The constructor hands an anonymous listener to the
 * AbilityListener. Each matching event first passes a chain of checks on the player. It then turns
 * the event's target, block, state and damage into the values the pipeline takes and stores them
 * as event data. The tracker runs next, and the manager and config run only if the tracker returns
 * true and canTrigger agrees. Callbacks run last in every case that reaches the pipeline, and
 * getNames builds its list from the registry entry with the same name.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.custom.CreatorEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class CustomEventTrigger implements Trigger {
    /**
     * Static, so shared by every instance; register adds to it and clearNames empties it.
     */
    private static final Set<String> registeredNames = new HashSet<>();
    /**
     * One list reused by every getNames call, so a caller holding an earlier result sees it
     * rebuilt by the next call.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final String name;

    @Override
    public ArrayList<String> getNames() {
        // Clearing first stops repeated calls from stacking entries. The result is one fixed
        // StringCodec string followed by each target type of the matching AbilityInfo, converted
        // with String.valueOf. If no definition has this name, or its target types are null, only
        // the fixed string is returned.
        this.names.clear();
        this.names.add(StringCodec.decode(""));
        final AbilityInfo info = CustomTriggerRegistry.findAbility(this.name);
        if (info != null && info.getTargetTypes() != null) {
            for (final Object type : info.getTargetTypes()) {
                this.names.add(String.valueOf(type));
            }
        }
        return this.names;
    }

    /**
     * HashSet ignores a name that is already present; CustomTriggerRegistry.registerAbility calls
     * this for each new definition.
     */
    public static void register(final String name) {
        registeredNames.add(name);
    }

    public static void clearNames() {
        registeredNames.clear();
    }

    /**
     * The name is captured by the listener below and decides which CreatorEvent ids this instance
     * reacts to.
     */
    public CustomEventTrigger(final String name, final AbilityListener listener, final TriggerSection loader) {
        this.name = name;
        listener.registerListeners(new Listener() {
            // With ignoreCancelled, events that an earlier handler has already cancelled never
            // reach this method.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onCreatorEvent(final CreatorEvent event) {
                // Every CreatorEvent on the server reaches every instance's handler, so events
                // meant for other names are dropped here.
                if (!event.getId().equals(name)) {
                    return;
                }
                final Player player = event.getPlayer();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                // The player data is loaded only after the cheaper metadata and permission checks
                // have passed.
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // The target may be absent, in which case null is given to the cancellation check
                // and the entity array stays empty.
                final Entity target = event.getTarget() != null ? event.getTarget().getEntity() : null;
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, target, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                // An empty array rather than null is passed downstream when there is no target
                // entity.
                final Entity[] entities = target != null ? new Entity[]{target} : new Entity[0];
                final BlockDropInfo block = event.getTarget() != null && event.getTarget().getBlock() != null ? new BlockDropInfo(event.getTarget().getBlock(), null) : null;
                final StringHolder state = event.getState() != null ? new StringHolder(event.getState()) : null;
                // Without an attached EntityDamageEvent the damage is 0.0, and the cause passed
                // below is null.
                final double damage = event.getEntityDamageEvent() != null ? event.getEntityDamageEvent().getDamage() : 0.0;
                // The depth is taken once and passed to every later call, so the stored data,
                // record, pipeline and callbacks all refer to the same activation.
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), damage, 0.0, block, player, null, null, state, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // Because of the short-circuit, canTrigger is only asked when the tracker returns
                // true. The -1.0 fills the health slot, since a CreatorEvent carries no health
                // value.
                if (listener.getTracker().applyAbilities(loader, CustomEventTrigger.this, holder, player, damage, event.getEntityDamageEvent() != null ? event.getEntityDamageEvent().getCause() : null, block, -1.0, entities, null, event, state, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, CustomEventTrigger.this, holder, player, block, event, entities, damage, event.getEntityDamageEvent(), event.getEntityDamageEvent() != null ? event.getEntityDamageEvent().getCause() : null, -1.0, null, null, state, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, CustomEventTrigger.this, holder, player, event.getEntityDamageEvent(), block, entities, null, event, state, depth, StringCodec.decode(""));
                }
                // Runs whether or not the manager and config were applied.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
