/*
 * Turns a left click, on air or on a block, into a trigger run. It uses a guard chain like the
 * other trigger listeners but without the registration check and without a clicked-block location
 * check. The action name travels in a StringHolder to storeEventData and to all three appliers. A
 * BlockDropInfo for the clicked block, with no item, goes only to the appliers. The manager and
 * config run when the tracker returns true and canTrigger passes, and the callbacks run in every
 * case.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {
    public final TriggerSection loader;
    public final AbilityListener listener;
    public final InteractListenerSetup setup;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public final void onPlayerInteract(PlayerInteractEvent event) {
        var player = event.getPlayer();

        // Right clicks and physical actions return here; only LEFT_CLICK_AIR and LEFT_CLICK_BLOCK
        // continue.
        if ((event.getAction() != Action.LEFT_CLICK_AIR)
                && (event.getAction() != Action.LEFT_CLICK_BLOCK))
            return;

        if (listener.hasAnyMetadata(new Entity[]{player}))
            return;

        if (!listener.canUseAbility(player.getUniqueId(), player.getName()))
            return;

        var holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

        if (listener.isInactiveFor(holder))
            return;

        // Only the player's own location is checked, not the clicked block's.
        if (!listener.isAllowedAt(player, player.getLocation()))
            return;

        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, Settings.decode("")))
            return;

        var registeredEntities = new org.bukkit.entity.Entity[0];

        var depth = this.loader.nextDepth("", holder);

        // Carries the action name, for example LEFT_CLICK_BLOCK, to storeEventData and to every
        // applier.
        StringHolder te = new StringHolder(event.getAction().name());
        BlockDropInfo rc = null;
        // Stays null for LEFT_CLICK_AIR because no block was clicked; the item argument is null
        // either way.
        if (event.getClickedBlock() != null)
            rc = new BlockDropInfo(event.getClickedBlock(), null);

        // Unlike the block-break listener, this passes null for the block info and passes the
        // action holder instead.
        listener.getOwner().getSettings().storeEventData(this.loader.getKey() + ConfigFile.unscramble(""),
                0.0,
                0.0,
                null,
                player, null, null, te, depth);

        listener.registerRecord(loader.getKey(), "", depth);

        var dispatcher = listener.getTracker();

        // The same depth goes to every later step, linking the stored data, the record and the
        // callbacks to this one click.
        var dispatcherCheck = dispatcher.applyAbilities(loader, setup, holder, player, 0.0, null, rc
                , -1.0, registeredEntities, null, event, te, depth, Settings.decode(""));

        // canTrigger is evaluated only when the tracker returned true.
        if (dispatcherCheck && listener.canTrigger(holder, loader)) {
            listener.getManager().applyAbilities(loader, setup, holder
                    , player, rc, event, registeredEntities, 0.0, null, null, -1.0, null
                    , null, te, null, depth, ConfigFile.unscramble(""));
            listener.getConfig().applyAbilities(loader, setup, holder, player, null
                    , rc, registeredEntities, null, event, te, depth, Settings.decode(""));
            listener.runCallbacks(loader.getKey(), "", player, depth);
        } else {
            // Callbacks run even when the appliers were skipped.
            listener.runCallbacks(loader.getKey(), "", player, depth);
        }
    }

    public PlayerInteractListener(final InteractListenerSetup setup, final AbilityListener listener
            , final TriggerSection loader) {
        super();
        this.setup = setup;
        this.listener = listener;
        this.loader = loader;
    }
}
