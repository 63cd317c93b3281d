/*
 * Registers a Bukkit listener that turns bucket empty and bucket fill events into ability runs for
 * the loader's trigger section. Both handlers run the same pipeline. They skip the player when the
 * listener finds metadata on them, when they may not use abilities, when their loaded data is
 * inactive, or when their location is not allowed. They then ask AbilityEventDispatcher whether
 * the use is cancelled. If it is not, they take a fresh depth from the loader, store event data
 * and a record under the loader key, and let the tracker's result decide whether the manager and
 * config also apply; callbacks for the key run on every branch after that.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;

/**
 * Implements Trigger so that each applyAbilities call below can pass this instance as the trigger
 * that fired.
 */
public final class BucketListener implements Trigger {


    /**
     * Filled with one entry by the constructor; getNames returns this same list object, so a
     * caller that changes it changes this trigger's names.
     */
    private final ArrayList<String> names = new ArrayList<String>();

    @Override
    public ArrayList<String> getNames() {
        return names;
    }
    /**
     * creates a BucketListener object
     *
     * @param listener the listener
     */
    public BucketListener(final AbilityListener
    listener, final TriggerSection loader) {
        // The name is added before the listener is registered, so it is already in the list when
        // the first event arrives.
        names.add(EconomyHook.decodeString(""));

        // The anonymous listener captures listener and loader and reads the loader's key and depth
        // on each event rather than caching them here.
        listener.registerListeners(new Listener() {
            // With ignoreCancelled set, Bukkit does not call this handler for events that an
            // earlier handler already cancelled; HIGH runs after LOW and NORMAL handlers.
            @org.bukkit.event.EventHandler(priority= EventPriority.HIGH,ignoreCancelled = true)
            public final void onBucketEmpty(PlayerBucketEmptyEvent event) {
                final Player player = event.getPlayer();

                // A player carrying any metadata the listener checks for is skipped before any
                // player data is fetched.
                if (listener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }

                // The use check comes before getOrLoad, so a player who may not use abilities
                // never reaches the registry lookup.
                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                } else {
                    // The same holder is passed to every later step of this event: the cancel
                    // check, depth, tracker, manager, config and canTrigger.
                    final PlayerData playerHolderV031RC = OnlinePlayerRegistry.
                            getOrLoad(player.getUniqueId(),
                                    player.getName());
                    // An inactive holder or a disallowed location ends the handler with nothing
                    // stored and no callbacks run.
                    if (listener.isInactiveFor(playerHolderV031RC)) {
                        return;
                    }
                    if (!listener.isAllowedAt(player, player.getLocation())) {
                        return;
                    }
                    // No second entity is passed for a bucket use; when the dispatcher reports the
                    // use cancelled, none of the steps below run, including the callbacks.
                    if (!AbilityEventDispatcher.isAbilityUseCancelled(playerHolderV031RC.getSession().getPlayer(), null, listener.getOwner(), playerHolderV031RC, (TagDecoder.decodeString(""))
                    )) {
                        // The same empty execution text goes to nextDepth and registerRecord, so
                        // both calls see identical text for this run.
                        final String execText = "";
                        // Bucket events have no target entities, so an empty array, not null, is
                        // passed to every applyAbilities call.
                        final Entity[] entities = new Entity[0];
                        // The depth is taken once and reused by the stored event data, the record,
                        // all three applyAbilities calls and the callbacks, tying them to one run.
                        final int depth = loader.nextDepth(
                                execText, playerHolderV031RC);
                        // One holder object is shared by storeEventData and every applyAbilities
                        // call below, so each step receives the same instance.
                        final StringHolder conditionResult = new StringHolder(
                                (LabelDecoder.decodeString(""))
                        );
                        // Event data is stored under the loader key with a suffix appended, with
                        // zero amounts and only the player and the condition holder set.
                        listener.getOwner().getSettings().
                                storeEventData(loader.getKey() + (TagDecoder.decodeString("")),
                                        0.0,
                                        0.0,
                                        null, player,
                                        null,
                                        null, conditionResult,
                                        depth);
                        // The record is registered before the tracker runs, so it exists even when
                        // the tracker returns false.
                        listener.registerRecord(loader.getKey(), execText,
                                depth);
                        // The tracker's result picks the branch: false skips the manager and the
                        // config and goes straight to the callbacks.
                        boolean isTriggered = listener.getTracker().applyAbilities(loader,
                                BucketListener.this,
                                playerHolderV031RC,
                                player,
                                0,
                                null, null, -1,
                                entities, null,
                                event, conditionResult,
                                depth, (LabelDecoder.decodeString("")));
                        if (isTriggered) {
                            // When canTrigger refuses the holder for this loader, neither the
                            // manager nor the config applies, but callbacks still run.
                            if (listener.canTrigger(playerHolderV031RC, loader)) {
                                // The manager applies before the config group, and both receive
                                // the event, the empty entity array and the same depth.
                                listener.getManager().applyAbilities(loader,
                                        BucketListener.this,
                                        playerHolderV031RC,
                                        player,
                                        null, event,
                                        entities,
                                        0, null,
                                        null,
                                        -1, null, null,
                                        conditionResult, null, depth,
                                        (TagDecoder.decodeString("")));

                                //Execute the group
                                listener.getConfig().applyAbilities(loader,
                                        BucketListener.this,
                                        playerHolderV031RC,
                                        player, null,
                                        null, entities, null,
                                        event, conditionResult, depth, (LabelDecoder.decodeString("")));

                                // Each of the three branches ends with this same call, so
                                // callbacks for the key run whether or not any abilities applied.
                                listener.runCallbacks(loader.getKey(),
                                        "", player, depth);
                            } else {
                                listener.runCallbacks(loader.getKey(),
                                        "", player, depth);
                            }
                        } else {
                            listener.runCallbacks(loader.getKey(),
                                    "", player, depth);
                        }
                    }
                }
            }

            // Repeats the empty handler step for step, with the same checks, depth handling and
            // branch order; keep the two in step when changing either.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onBucketFill(PlayerBucketFillEvent event) {
                final Player player = event.getPlayer();

                if (listener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }

                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                } else {
                    PlayerData playerHolderV031RC = OnlinePlayerRegistry.
                            getOrLoad(player.getUniqueId(),
                                    player.getName());
                    if (listener.isInactiveFor(playerHolderV031RC)) {
                        return;
                    }
                    if (!listener.isAllowedAt(player, player.getLocation())) {
                        return;
                    }
                    // A cancelled use returns here as well, so no depth is taken, no record is
                    // stored and no callbacks run for this fill.
                    if (!AbilityEventDispatcher.isAbilityUseCancelled(playerHolderV031RC.getSession().getPlayer(), null, listener.getOwner(), playerHolderV031RC, (TagDecoder.decodeString("")))) {
                        final String execText = "";

                        Entity[] entities = new Entity[0];

                        int depth = loader.nextDepth(

                                execText, playerHolderV031RC);

                        final StringHolder conditionResult = new StringHolder(
                                (LabelDecoder.decodeString(""))
                        );

                        listener.getOwner().getSettings().storeEventData(
                                loader.getKey()
                                        +
                                        (TagDecoder.decodeString("")),
                                0.0,
                                0.0,
                                null, player,
                                null,
                                null, conditionResult,
                                depth);
                        listener.registerRecord(
                                loader.getKey(), execText, depth);
                        // The fill event object itself is what the tracker, the manager and the
                        // config receive.
                        boolean isTriggered =
                                listener.getTracker().applyAbilities(
                                        loader,
                                        BucketListener.this,
                                        playerHolderV031RC,
                                        player, 0, null, null, -1,
                                        entities, null,
                                        event, conditionResult,
                                        depth, (LabelDecoder.decodeString("")));

                        if (isTriggered) {
                            if (listener.canTrigger(playerHolderV031RC, loader)) {
                                listener.getManager().applyAbilities(
                                        loader,
                                        BucketListener.this,
                                        playerHolderV031RC,
                                        player,
                                        null,
                                        event,
                                        entities,
                                        0, null,
                                        null,
                                        -1, null, null,
                                        conditionResult, null, depth,
                                        (TagDecoder.decodeString(""))
                                );

                                //Execute the group
                                listener.getConfig().
                                        applyAbilities(loader, BucketListener.this, playerHolderV031RC,
                                                player, null,
                                                null, entities, null,
                                                event, conditionResult, depth, (LabelDecoder.decodeString("")));


                                // As in the empty handler, callbacks for the key run on all three
                                // branches once the use is not cancelled.
                                listener.runCallbacks(loader.getKey(), "", player, depth);
                            } else {
                                listener.runCallbacks(loader.getKey(), "", player, depth);
                            }
                        } else {
                            listener.runCallbacks(loader.getKey(), "", player, depth);
                        }
                    }
                }
            }
        });
    }
}
