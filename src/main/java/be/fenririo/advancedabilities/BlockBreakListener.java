/*
 * Turns a block break into a trigger run for one TriggerSection. Guard checks run first, in this
 * order: metadata, registration, ability permission, holder load, inactivity, then permission at
 * the player's location and at the block's location, then an ability-use cancellation check. If
 * all of them pass, the break is stored as event data with the block and the item in hand, a
 * record is registered under the loader key and depth, and the tracker applies its abilities. The
 * manager and config appliers run only when the tracker returns true and canTrigger holds, and the
 * callbacks run either way.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreakListener implements Listener {
    public final BlockBreakSetup setup;
    public final AbilityListener listener;
    public final TriggerSection loader;

    public BlockBreakListener(final BlockBreakSetup setup, final AbilityListener listener, final TriggerSection loader) {
        super();
        this.setup = setup;
        this.listener = listener;
        this.loader = loader;
    }

    /**
     * HIGH priority together with ignoreCancelled means breaks already cancelled by an earlier
     * handler never reach this code.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public final void onBlockBreak(BlockBreakEvent event) {
        // Each guard returns at its first failure, so the later and costlier steps, such as
        // loading the holder, are skipped.
        if (listener.hasAnyMetadata(new Entity[]{event.getPlayer()}))
            return;

        if (!listener.isRegistered(event.getPlayer()))
            return;

        if (!listener.canUseAbility(event.getPlayer().getUniqueId(), event.getPlayer().getName()))
            return;

        // The holder is fetched only after canUseAbility has passed, so refused players never
        // cause a getOrLoad.
        var holder = OnlinePlayerRegistry.getOrLoad(event.getPlayer().getUniqueId(), event.getPlayer().getName());

        if (listener.isInactiveFor(holder))
            return;

        if (!listener.isAllowedAt(event.getPlayer(), event.getPlayer().getLocation()))
            return;

        // Both the player's position and the broken block's position must pass isAllowedAt, so a
        // break that reaches into a disallowed area is refused even from an allowed spot.
        if (!listener.isAllowedAt(event.getPlayer(), event.getBlock().getLocation()))
            return;

        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, KeyCipher.xorDecode("")))
            return;

        BlockDropInfo rc = null;

        // Pairs the block with the item held in the main hand, read through the shared server
        // adapter.
        if (event.getBlock() != null)
            rc = new BlockDropInfo(event.getBlock(), BlockBreakSetup.getApi().getItemInHand(event.getPlayer()));

        // The same depth is passed to storeEventData, registerRecord, every applier and
        // runCallbacks, which ties all of them to this one trigger run.
        var depth = this.loader.nextDepth("", holder);

        listener.getOwner().getSettings().storeEventData(loader.getKey() + CommandStrings.decode("")
                , 0.0, 0.0, rc, event.getPlayer(), null, null, null, depth);

        listener.registerRecord(loader.getKey(), "", depth);

        // Empty because a block break has no target entity.
        org.bukkit.entity.Entity[] registeredEntities = new org.bukkit.entity.Entity[0];

        var dispatcher =  listener.getTracker();

        var dispatcherCheck = dispatcher.applyAbilities(loader, setup, holder, holder.getSession().getPlayer(), 0., null, rc
                , -1.0, registeredEntities, null, event, null, depth, KeyCipher.xorDecode(""));

        // Because && short-circuits, canTrigger is not evaluated at all when the tracker returns
        // false.
        if (dispatcherCheck && listener.canTrigger(holder, loader)) {
            listener.getManager().applyAbilities(loader, setup, holder, holder.getSession().getPlayer()
                    , rc, event, registeredEntities, 0.0, null, null
                    , -1.0, null, null, null, null, depth, CommandStrings.decode(""));
            listener.getConfig().applyAbilities(loader, setup, holder, holder.getSession().getPlayer(), null
                    , rc, registeredEntities, null, event, null, depth, KeyCipher.xorDecode(""));
            listener.runCallbacks(loader.getKey(), "", event.getPlayer(), depth);
        } else {
            // Callbacks for this key and depth run on both branches, so the registered record is
            // always followed by its callbacks.
            listener.runCallbacks(loader.getKey(), "", event.getPlayer(), depth);
        }


    }
}
