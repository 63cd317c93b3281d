/*
 * Defines the teleport trigger, which has a single decoded name. Its constructor registers an
 * anonymous listener for PlayerTeleportEvent. That listener runs the guard chain, stores event
 * data, registers a record and runs the tracker with no entities, no block info and no event
 * object. The manager and config appliers follow only when the tracker returns true and canTrigger
 * holds, and the callbacks run in both cases.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class TeleportListenerSetup implements Trigger
{
    private final java.util.ArrayList<String> names = new java.util.ArrayList<>();

    public final java.util.ArrayList<String> getNames() {
        return names;
    }

    public TeleportListenerSetup(final AbilityListener listener, final TriggerSection loader) {
        super();
        this.names.add(Settings.decode(""));

        // The anonymous listener captures the constructor's listener and loader and passes
        // TeleportListenerSetup.this as the trigger.
        listener.registerListeners(new org.bukkit.event.Listener() {

            // HIGH priority together with ignoreCancelled skips teleports cancelled by an earlier
            // handler.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onPlayerTeleport(PlayerTeleportEvent event) {
                var player = event.getPlayer();

                if (listener.hasAnyMetadata(new Entity[]{player}))
                    return;

                if (!listener.canUseAbility(player.getUniqueId(), player.getName()))
                    return;

                var holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

                if (listener.isInactiveFor(holder))
                    return;

                // During a PlayerTeleportEvent, getLocation() is still the position before the
                // teleport, so only the origin is checked here, not event.getTo().
                if (!listener.isAllowedAt(player, player.getLocation()))
                    return;

                if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, BlockDropInfo.decodeString("")))
                    return;

                // Empty because a teleport has no target entity.
                var registeredEntities = new org.bukkit.entity.Entity[0];

                // This depth links every later step to this one teleport.
                var depth = loader.nextDepth("", holder);

                listener.getOwner().getSettings().storeEventData(loader.getKey() + PotionUtil.decode(""), 0.0, 0.0, null, player, null,
                        null, null, depth);

                listener.registerRecord(loader.getKey(), "", depth);

                var dispatcher = listener.getTracker();

                // Null is passed for the block info and the event, so appliers cannot read the
                // teleport's destination from them.
                var dispatcherCheck = dispatcher.applyAbilities(loader, TeleportListenerSetup.this, holder, player, 0.0, null,
                        null, -1.0, registeredEntities, null, null, null, depth, BlockDropInfo.decodeString(""));

                // canTrigger is evaluated only when the tracker returned true.
                if (dispatcherCheck && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, TeleportListenerSetup.this, holder, player, null
                            , null, registeredEntities, 0.0, null, null, -1.0, null
                            , null, null, null, depth, PotionUtil.decode(""));
                    listener.getConfig().applyAbilities(loader, TeleportListenerSetup.this, holder, player, null,
                            null, registeredEntities, null, null, null, depth, BlockDropInfo.decodeString(""));
                    listener.runCallbacks(loader.getKey(), "", player, depth);
                } else {
                    // Callbacks run on both branches.
                    listener.runCallbacks(loader.getKey(), "", player, depth);
                }

            }
        });
    }
}
