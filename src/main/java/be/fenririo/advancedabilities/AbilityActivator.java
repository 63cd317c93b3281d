/*
 * Trigger that fires its loader once per tick of a shared repeating task for each online player.
 * Each new instance joins a static list. The first constructor call while no task exists starts
 * one ScheduledTask, which walks every activator over every online player. activate filters the
 * player and then runs the tracker, manager and config appliers and the callbacks under a single
 * depth value. stopScheduler cancels the task and empties the list.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class AbilityActivator implements Trigger {
    private static final List<AbilityActivator> activators = new ArrayList<>();
    private static BukkitTask scheduler;
    /**
     * Trigger names exposed through getNames; the constructor adds one entry.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final AbilityListener listener;
    private final TriggerSection loader;

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public AbilityActivator(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        this.listener = listener;
        this.loader = loader;
        activators.add(this);
        if (scheduler == null) {
            scheduler = new ScheduledTask(false, 20L, 20L) {
                @Override
                public void run() {
                    // Iterates over a copy so that activators created or cleared during the loop
                    // cannot cause a ConcurrentModificationException.
                    for (final AbilityActivator activator : new ArrayList<>(activators)) {
                        for (final Player player : Bukkit.getOnlinePlayers()) {
                            activator.activate(player);
                        }
                    }
                }
            }.getTask();
        }
    }

    private void activate(final Player player) {
        // Players carrying any metadata the listener checks, or who may not use the ability, are
        // skipped before any data is loaded.
        if (this.listener.hasAnyMetadata(new Entity[]{player}) || !this.listener.canUseAbility(player.getUniqueId(), player.getName())) {
            return;
        }
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        // Checks run in order: inactive holder, disallowed location, then a cancellable
        // ability-use event. The first one that fails ends the activation.
        if (this.listener.isInactiveFor(holder) || !this.listener.isAllowedAt(player, player.getLocation())
                || AbilityEventDispatcher.isAbilityUseCancelled(player, null, this.listener.getOwner(), holder, StringCodec.decode(""))) {
            return;
        }
        // A timed trigger has no target entities, so an empty array goes to every applier.
        final Entity[] entities = new Entity[0];
        // The depth is taken once and reused for the stored event data, the record, the appliers
        // and the callbacks, so all of them refer to the same activation.
        final int depth = this.loader.nextDepth("", holder);
        this.listener.getOwner().getSettings().storeEventData(this.loader.getKey() + StringCodec.decode(""), 0.0, 0.0, null, player, null, null, null, depth);
        this.listener.registerRecord(this.loader.getKey(), "", depth);
        // The manager and config appliers run only when the tracker applier returns true and
        // canTrigger passes. The callbacks below run either way.
        if (this.listener.getTracker().applyAbilities(this.loader, this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, depth, StringCodec.decode(""))
                && this.listener.canTrigger(holder, this.loader)) {
            this.listener.getManager().applyAbilities(this.loader, this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, depth, StringCodec.decode(""));
            this.listener.getConfig().applyAbilities(this.loader, this, holder, player, null, null, entities, null, null, null, depth, StringCodec.decode(""));
        }
        this.listener.runCallbacks(this.loader.getKey(), "", player, depth);
    }

    /**
     * After this call, existing activators no longer fire because the list is cleared. The next
     * activator that is constructed starts a fresh task.
     */
    public static void stopScheduler() {
        if (scheduler != null) {
            scheduler.cancel();
            scheduler = null;
        }
        activators.clear();
    }
}
