/*
 * Schedules delayed ability application, keeping at most one pending Bukkit task for each
 * combination of prefix, depth and action. execute cancels any task already stored under the same
 * key and stores a new ScheduledTask. When that task runs, it removes its own map entry and drops
 * the matching entry from the caller's active events. It applies the ability only if the player is
 * still online. cancelTasks cancels a single key and cancelAll cancels every stored task, while
 * Arguments carries the event values captured when the call was made.
 */
package be.fenririo.advancedabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public final class CallbackTaskHandler extends AbstractStubAbility {
    /**
     * Shared by all handlers, which is why keys begin with the handler's prefix. A concurrent map
     * lets async tasks remove their own entry while other code adds or cancels entries.
     */
    private static final Map<String, BukkitTask> tasks = new ConcurrentHashMap<>();
    private final String prefix;

    public CallbackTaskHandler(final AbilityListener listener, final SubTriggerSection ability, final String prefix, final String name) {
        super(listener, ability, name);
        this.prefix = prefix;
    }

    public final Arguments createArguments(final String action, final boolean async, final double delay, final int depth, final Player player, final Entity[] entities, final BlockDropInfo block, final double damage, final EntityDamageEvent entityEvent, final EntityDamageEvent.DamageCause cause, final double health, final Cancellable cancellable, final ItemStack stack, final StringHolder string, final String path) {
        // The delay is cast to long, which truncates it: 2.9 becomes 2. Negative delays are
        // clamped later in execute.
        return new Arguments(async, (long) delay, player, entities, block, damage, entityEvent, cause, health, cancellable, stack, string, path);
    }

    @Override
    public final void execute(final Object args, final int depth, final String action, final Map<String, AbilityEffect> activeEvents) {
        final Arguments a = (Arguments) args;
        // For prefix "p", depth 3 and action "hit", the key is "p3", then the separator, then
        // "hit". A later call with the same depth and action therefore targets the same entry.
        final String key = this.prefix + depth + StringCodec.decode("") + action;
        // Cancelling first means a repeat call restarts the delay instead of leaving two tasks
        // that both apply.
        cancelTasks(depth, action);
        // Math.max clamps negative delays to 0.
        tasks.put(key, new ScheduledTask(a.async, Math.max(0L, a.delay)) {
            @Override
            public void run() {
                // The task removes its own key before applying, so a later cancelTasks for this
                // key finds nothing left to cancel.
                tasks.remove(key);
                // The active-event key is built with AbilityInfo.xorReverse and has no prefix, so
                // it differs from the task key.
                activeEvents.remove(depth + AbilityInfo.xorReverse("") + action);
                // Nothing is applied for players who went offline before the delay ended.
                if (a.player.isOnline()) {
                    apply(a.player, a.entities, a.block, a.damage, a.entityEvent, a.cause, a.health, a.cancellable, a.stack, a.string, a.path, depth);
                }
            }
        }.getTask());
    }

    /**
     * Removes and cancels only the task for this handler's prefix, depth and action; a missing key
     * is ignored.
     */
    public final void cancelTasks(final int depth, final String action) {
        final BukkitTask task = tasks.remove(this.prefix + depth + StringCodec.decode("") + action);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Cancels the pending tasks of every handler, then empties the shared map.
     */
    public static void cancelAll() {
        for (final BukkitTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }

    /**
     * Snapshot of the event values taken when execute was requested and read later by the
     * scheduled task.
     */
    public static final class Arguments {
        private final boolean async;
        private final long delay;
        private final Player player;
        private final Entity[] entities;
        private final BlockDropInfo block;
        private final double damage;
        private final EntityDamageEvent entityEvent;
        private final EntityDamageEvent.DamageCause cause;
        private final double health;
        private final Cancellable cancellable;
        private final ItemStack stack;
        private final StringHolder string;
        private final String path;

        private Arguments(final boolean async, final long delay, final Player player, final Entity[] entities, final BlockDropInfo block, final double damage, final EntityDamageEvent entityEvent, final EntityDamageEvent.DamageCause cause, final double health, final Cancellable cancellable, final ItemStack stack, final StringHolder string, final String path) {
            this.async = async;
            this.delay = delay;
            this.player = player;
            this.entities = entities;
            this.block = block;
            this.damage = damage;
            this.entityEvent = entityEvent;
            this.cause = cause;
            this.health = health;
            this.cancellable = cancellable;
            this.stack = stack;
            this.string = string;
            this.path = path;
        }
    }
}
