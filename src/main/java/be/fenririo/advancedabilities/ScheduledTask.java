/*
 * Wraps the Bukkit scheduler for this plugin instance. A ScheduledTask subclass schedules itself
 * inside the constructor, to run once now, once after a delay or repeatedly, on the main thread or
 * asynchronously. It keeps the returned BukkitTask so that it can be cancelled later. Because
 * scheduling happens in this constructor, the subclass's own fields are assigned only after the
 * task has been handed to the scheduler. MainThread and AsyncMainThread schedule a given Runnable
 * through the older scheduler methods and keep no handle to it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.scheduler.BukkitTask;

public abstract class ScheduledTask implements Runnable {

    /**
     * Set once by whichever constructor ran; use it to cancel the task or check its state.
     */
    private final BukkitTask task;
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public final BukkitTask getTask() {
        return task;
    }

    public ScheduledTask(boolean async) {
        if (async) {
            task = plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this);
        } else {
            task = plugin.getServer().getScheduler().runTask(plugin, this);
        }
    }

    /**
     * Delay and repeat are in server ticks, and the task repeats until it is cancelled through
     * getTask.
     */
    public ScheduledTask(boolean async, long delay, long repeat) {
        if (async) {
            task = plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this, delay, repeat);
        } else {
            task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, repeat);
        }
    }

    /**
     * Runs once after the given number of ticks.
     */
    public ScheduledTask(boolean async, long delay) {
        if (async) {
            task = plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
        } else {
            task = plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
        }
    }

    @Override
    public abstract void run();

    public static AdvancedAbilities getPlugin() {
        return plugin;
    }

    /**
     * The task id returned by the scheduler is thrown away, so a task created here cannot be
     * cancelled through this object.
     */
    public static class MainThread {

        public MainThread(long delay, Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(getPlugin(), pluginRunnable, delay);
        }

        public MainThread(Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(getPlugin(), pluginRunnable);
        }

        public MainThread(long delay, long period, Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleSyncRepeatingTask(getPlugin(), pluginRunnable, delay, period);
        }
    }

    /**
     * Runs the Runnable off the main thread through the deprecated async schedule methods, so the
     * Runnable must not call Bukkit API that is meant only for the main thread.
     */
    @Deprecated
    public static class AsyncMainThread {

        public AsyncMainThread(long delay, long period, Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleAsyncRepeatingTask(getPlugin(), pluginRunnable, delay, period);
        }

        public AsyncMainThread(Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleAsyncDelayedTask(getPlugin(), pluginRunnable);
        }

        public AsyncMainThread(long delay, Runnable runnable) {
            final Runnable pluginRunnable = runnable;


            getPlugin().getServer().getScheduler().scheduleAsyncDelayedTask(getPlugin(), pluginRunnable, delay);
        }
    }
}
