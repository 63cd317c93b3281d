// Stand-in for the Bukkit server (not the real server): the scheduler, run one tick at a time.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StubScheduler implements BukkitScheduler {
    private final StubServer server;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "Scheduler Async Worker");
        thread.setDaemon(true);
        return thread;
    });
    private int nextId = 1;
    /**
     * The tick count moves only when tick() is called, so a due task never runs until a caller
     * ticks; on a real server the main loop drives the scheduler every tick.
     */
    private long currentTick;

    StubScheduler(final StubServer server) {
        this.server = server;
    }

    final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;
        private volatile Future<?> running;

        Task(final int id, final Plugin owner, final Runnable runnable, final boolean sync, final long delay, final long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.nextRun = currentTick + delay;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }

        void run() {
            try {
                runnable.run();
            } catch (final Throwable ex) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", ex);
            }
        }
    }

    private synchronized Task schedule(final Plugin plugin, final Runnable runnable, final boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        if (delay < 0L) {
            delay = 0L;
        }
        if (period == 0L) {
            period = 1L;
        } else if (period < -1L) {
            period = -1L;
        }
        final Task task = new Task(nextId++, plugin, runnable, sync, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    // Runs one server tick: every synchronous task that is due, on the calling thread; due asynchronous tasks start on worker threads.
    public List<Future<?>> tick() {
        final List<Future<?>> started = new ArrayList<>();
        final List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (final Task task : tasks.values()) {
                if (!task.cancelled && task.nextRun <= currentTick && (task.sync || task.running == null || task.running.isDone())) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
            for (final Task task : due) {
                if (task.period > 0L) {
                    task.nextRun = currentTick + task.period;
                } else {
                    tasks.remove(task.id);
                }
            }
        }
        for (final Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.sync) {
                task.run();
            } else {
                task.running = executor.submit(task::run);
                started.add(task.running);
            }
        }
        return started;
    }

    // Waits up to the given time for the given asynchronous runs to end.
    public static void await(final List<Future<?>> runs, final long millis) {
        final long end = System.currentTimeMillis() + millis;
        for (final Future<?> run : runs) {
            try {
                run.get(Math.max(1L, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } catch (final Exception ignored) {
            }
        }
    }

    void shutdown() {
        synchronized (this) {
            for (final Task task : tasks.values()) {
                task.cancelled = true;
            }
            tasks.clear();
        }
        executor.shutdown();
    }

    @Override
    public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, final long delay) {
        return schedule(plugin, task, true, delay, -1L).id;
    }

    @Override
    public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0L);
    }

    @Override
    public int scheduleSyncRepeatingTask(final Plugin plugin, final Runnable task, final long delay, final long period) {
        return schedule(plugin, task, true, delay, period).id;
    }

    @Override
    public int scheduleAsyncDelayedTask(final Plugin plugin, final Runnable task, final long delay) {
        return schedule(plugin, task, false, delay, -1L).id;
    }

    @Override
    public int scheduleAsyncDelayedTask(final Plugin plugin, final Runnable task) {
        return scheduleAsyncDelayedTask(plugin, task, 0L);
    }

    @Override
    public int scheduleAsyncRepeatingTask(final Plugin plugin, final Runnable task, final long delay, final long period) {
        return schedule(plugin, task, false, delay, period).id;
    }

    public synchronized void cancelTask(final int taskId) {
        final Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public synchronized void cancelTasks(final Plugin plugin) {
        tasks.values().removeIf(task -> {
            if (task.owner == plugin) {
                task.cancelled = true;
                return true;
            }
            return false;
        });
    }

    @Override
    public BukkitTask runTask(final Plugin plugin, final Runnable task) {
        return schedule(plugin, task, true, 0L, -1L);
    }

    @Override
    public BukkitTask runTaskAsynchronously(final Plugin plugin, final Runnable task) {
        return schedule(plugin, task, false, 0L, -1L);
    }

    @Override
    public BukkitTask runTaskLater(final Plugin plugin, final Runnable task, final long delay) {
        return schedule(plugin, task, true, delay, -1L);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(final Plugin plugin, final Runnable task, final long delay) {
        return schedule(plugin, task, false, delay, -1L);
    }

    @Override
    public BukkitTask runTaskTimer(final Plugin plugin, final Runnable task, final long delay, final long period) {
        return schedule(plugin, task, true, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(final Plugin plugin, final Runnable task, final long delay, final long period) {
        return schedule(plugin, task, false, delay, period);
    }
}
