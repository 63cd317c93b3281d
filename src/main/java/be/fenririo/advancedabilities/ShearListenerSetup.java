/*
 * Defines the shear trigger, which has two decoded names. Its constructor registers an anonymous
 * listener for PlayerShearEntityEvent. That listener runs the usual guard chain, passes the
 * sheared entity as the only registered entity, stores event data and a record, and runs the
 * tracker. It passes null for the block info and for the event object. The manager and config
 * appliers need both the tracker result and canTrigger, while the callbacks always run.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerShearEntityEvent;

public final class ShearListenerSetup implements Trigger
{
    public final java.util.ArrayList<String> getNames() {
        return entries;
    }

    /**
     * Filled with two decoded names in the constructor and returned directly by getNames.
     */
    private final java.util.ArrayList<String> entries = new java.util.ArrayList<>();

    public ShearListenerSetup(final AbilityListener listener, final TriggerSection loader) {
        super();
        this.entries.add(StringCodec.decode(""));
        this.entries.add(FileArchiver.decode(""));

        // The anonymous listener captures the constructor's listener and loader parameters and
        // passes ShearListenerSetup.this as the trigger.
        listener.registerListeners(new org.bukkit.event.Listener() {

            // HIGH priority with ignoreCancelled skips shears already cancelled by an earlier
            // handler.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onPlayerShearEntity(PlayerShearEntityEvent event) {
                var player = event.getPlayer();

                if (listener.hasAnyMetadata(new Entity[]{player}))
                    return;

                if (!listener.canUseAbility(player.getUniqueId(), player.getName()))
                    return;

                var holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

                if (listener.isInactiveFor(holder))
                    return;

                // Only the player's location is checked; the sheared entity's position is not.
                if (!listener.isAllowedAt(player, player.getLocation()))
                    return;

                if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, TextCipher.xorText("")))
                    return;

                // The sheared entity is the single element, so appliers receive it as their
                // registered target.
                var registeredEntities = new org.bukkit.entity.Entity[]{event.getEntity()};

                // This depth links the stored data, the record, the appliers and the callbacks for
                // this one shear.
                var depth = loader.nextDepth("", holder);

                listener.getOwner().getSettings().storeEventData(loader.getKey() + FileArchiver.decode(""), 0.0, 0.0, null, player, null,
                        null, null, depth);

                listener.registerRecord(loader.getKey(), "", depth);

                var dispatcher = listener.getTracker();

                // The event itself is passed as null here, unlike the break and interact
                // listeners.
                var dispatcherCheck = dispatcher.applyAbilities(loader, ShearListenerSetup.this, holder, player, 0.0, null,
                        null, -1.0, registeredEntities, null, null, null, depth, TextCipher.xorText(""));

                // canTrigger is not evaluated when the tracker returns false.
                if (dispatcherCheck && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, ShearListenerSetup.this, holder, player, null
                            , null, registeredEntities, 0.0, null, null, -1.0, null
                            , null, null, null,  depth, FileArchiver.decode(""));
                    listener.getConfig().applyAbilities(loader, ShearListenerSetup.this, holder, player, null,
                            null, registeredEntities, null, null, null, depth, TextCipher.xorText(""));
                    listener.runCallbacks(loader.getKey(), "", player, depth);
                } else {
                    // Callbacks run whether or not the appliers ran.
                    listener.runCallbacks(loader.getKey(), "", player, depth);
                }
            }

        });
    }
}
