// Stand-in for the Bukkit server (not the real server): plug-ins, listeners, events and permissions.
package org.bukkit.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class StubPluginManager implements PluginManager {
    private final StubServer server;
    private final JavaPluginLoader loader;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();

    StubPluginManager(final StubServer server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    JavaPluginLoader getLoader() {
        return loader;
    }

    synchronized void addPlugin(final Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    @Override
    public synchronized Plugin getPlugin(final String name) {
        return name == null ? null : plugins.get(name.replace(' ', '_').toLowerCase());
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(final String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public synchronized boolean isPluginEnabled(final Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void callEvent(final Event event) {
        if (event.isAsynchronous()) {
            if (Thread.holdsLock(this)) {
                throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from inside synchronized code.");
            }
            if (server.isPrimaryThread()) {
                throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from primary server thread.");
            }
            fireEvent(event);
        } else {
            synchronized (this) {
                fireEvent(event);
            }
        }
    }

    private void fireEvent(final Event event) {
        for (final RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (final Throwable ex) {
                final Throwable cause = ex instanceof EventException && ex.getCause() != null ? ex.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }

    @Override
    public void registerEvents(final Listener listener, final Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        // Bukkit builds these listeners through the plug-in's own loader and also warns about
        // deprecated events; here they are built inline for every plug-in, without that warning.
        final Set<Method> methods = new LinkedHashSet<>();
        try {
            for (final Method method : listener.getClass().getMethods()) {
                methods.add(method);
            }
            for (final Method method : listener.getClass().getDeclaredMethods()) {
                methods.add(method);
            }
        } catch (final NoClassDefFoundError e) {
            plugin.getLogger().severe("Plugin " + plugin.getDescription().getFullName() + " has failed to register events for " + listener.getClass() + " because " + e.getMessage() + " does not exist.");
            return;
        }
        for (final Method method : methods) {
            final EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            final Class<?> checkClass;
            if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(checkClass = method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            final Class<? extends Event> eventClass = checkClass.asSubclass(Event.class);
            method.setAccessible(true);
            final EventExecutor executor = (target, event) -> {
                if (!eventClass.isAssignableFrom(event.getClass())) {
                    return;
                }
                try {
                    method.invoke(target, event);
                } catch (final InvocationTargetException ex) {
                    throw new EventException(ex.getCause());
                } catch (final Throwable t) {
                    throw new EventException(t);
                }
            };
            getEventListeners(eventClass).register(new RegisteredListener(listener, executor, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    private static HandlerList getEventListeners(final Class<? extends Event> type) {
        try {
            final Method method = getRegistrationClass(type).getDeclaredMethod("getHandlerList");
            method.setAccessible(true);
            return (HandlerList) method.invoke(null);
        } catch (final IllegalPluginAccessException ex) {
            throw ex;
        } catch (final Exception ex) {
            throw new IllegalPluginAccessException(ex.toString());
        }
    }

    private static Class<? extends Event> getRegistrationClass(final Class<? extends Event> clazz) {
        try {
            clazz.getDeclaredMethod("getHandlerList");
            return clazz;
        } catch (final NoSuchMethodException e) {
            if (clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Event.class) && Event.class.isAssignableFrom(clazz.getSuperclass())) {
                return getRegistrationClass(clazz.getSuperclass().asSubclass(Event.class));
            }
            throw new IllegalPluginAccessException("Unable to find handler list for event " + clazz.getName() + ". Static getHandlerList method required!");
        }
    }

    @Override
    public void enablePlugin(final Plugin plugin) {
        // Bukkit enables through the plug-in's own loader and logs a failure; this uses the one
        // loader made for the stub server and lets any exception from enabling reach the caller.
        if (!plugin.isEnabled()) {
            server.registerCommands(plugin);
            loader.enablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(final Plugin plugin) {
        if (plugin.isEnabled()) {
            // Bukkit then also drops the plug-in's listeners, scheduled tasks and services; here
            // only the loader runs, so its listeners stay registered and fireEvent merely skips
            // them while it is disabled.
            loader.disablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        final Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    @Override
    public synchronized Permission getPermission(final String name) {
        return permissions.get(name.toLowerCase());
    }

    @Override
    public synchronized void addPermission(final Permission perm) {
        final String name = perm.getName().toLowerCase();
        if (permissions.containsKey(name)) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
        // Bukkit also places a new permission in the default-permission sets; this stub only
        // stores it under its lower-cased name.
        permissions.put(name, perm);
    }

    @Override
    public synchronized void removePermission(final String name) {
        permissions.remove(name.toLowerCase());
    }
}
