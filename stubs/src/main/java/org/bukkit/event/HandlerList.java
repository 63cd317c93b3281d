// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> allLists = new ArrayList<>();
    private final List<RegisteredListener> listeners = new ArrayList<>();
    private volatile RegisteredListener[] baked;

    public HandlerList() {
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    /**
     * Duplicate registrations are kept in this stub, whereas Bukkit's HandlerList throws
     * IllegalStateException when the same listener is registered twice.
     */
    public synchronized void register(final RegisteredListener listener) {
        listeners.add(listener);
        baked = null;
    }

    public synchronized void unregister(final Plugin plugin) {
        if (listeners.removeIf(l -> l.getPlugin() == plugin)) {
            baked = null;
        }
    }

    public synchronized void unregister(final Listener listener) {
        if (listeners.removeIf(l -> l.getListener() == listener)) {
            baked = null;
        }
    }

    public synchronized RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] result = baked;
        if (result == null) {
            final List<RegisteredListener> sorted = new ArrayList<>(listeners);
            sorted.sort(Comparator.comparingInt(l -> l.getPriority().getSlot()));
            result = sorted.toArray(new RegisteredListener[0]);
            baked = result;
        }
        return result;
    }

    public static void unregisterAll() {
        for (final HandlerList list : getHandlerLists()) {
            synchronized (list) {
                list.listeners.clear();
                list.baked = null;
            }
        }
    }

    public static void unregisterAll(final Plugin plugin) {
        for (final HandlerList list : getHandlerLists()) {
            list.unregister(plugin);
        }
    }

    public static void unregisterAll(final Listener listener) {
        for (final HandlerList list : getHandlerLists()) {
            list.unregister(listener);
        }
    }

    public static List<HandlerList> getHandlerLists() {
        synchronized (allLists) {
            return new ArrayList<>(allLists);
        }
    }
}
