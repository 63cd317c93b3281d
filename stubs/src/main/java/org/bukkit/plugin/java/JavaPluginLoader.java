// Stand-in for the Bukkit API (not the real server): loads, enables and disables plug-ins as a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Bukkit gives each jar a PluginClassLoader, but this loader uses a plain URLClassLoader or a
 * supplied class loader. It passes the server, file, description, data folder and resources to the
 * JavaPlugin constructor through the thread-local PENDING slot instead.
 */
public final class JavaPluginLoader {
    static final ThreadLocal<Init> PENDING = new ThreadLocal<>();
    private final Server server;

    public JavaPluginLoader(final Server server) {
        this.server = server;
    }

    static final class Init {
        final Server server;
        final File file;
        final PluginDescriptionFile description;
        final File dataFolder;
        final ResourceRoot resources;

        Init(final Server server, final File file, final PluginDescriptionFile description, final File dataFolder, final ResourceRoot resources) {
            this.server = server;
            this.file = file;
            this.description = description;
            this.dataFolder = dataFolder;
            this.resources = resources;
        }
    }

    // Where a plug-in's own files lie: its jar, or the classpath root that holds its plugin.yml.
    static final class ResourceRoot {
        private final URL root;
        private final File directory;
        private final File jar;

        ResourceRoot(final URL root, final File directory, final File jar) {
            this.root = root;
            this.directory = directory;
            this.jar = jar;
        }

        URL find(final String name) throws IOException {
            if (root == null) {
                return null;
            }
            if (directory != null) {
                final File file = new File(directory, name);
                return file.isFile() ? file.toURI().toURL() : null;
            }
            try (JarFile jarFile = new JarFile(jar)) {
                final JarEntry entry = jarFile.getJarEntry(name);
                return entry == null || entry.isDirectory() ? null : new URL(root, name);
            }
        }
    }

    public Plugin loadPlugin(final File jar, final File pluginsFolder) throws InvalidDescriptionException, IOException {
        final PluginDescriptionFile description;
        try (JarFile jarFile = new JarFile(jar)) {
            final JarEntry entry = jarFile.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml");
            }
            try (InputStream stream = jarFile.getInputStream(entry)) {
                description = new PluginDescriptionFile(stream);
            }
        }
        final URL jarUrl = jar.toURI().toURL();
        final ClassLoader loader = new URLClassLoader(new URL[] {jarUrl}, getClass().getClassLoader());
        return create(description, jar, pluginsFolder, loader, new ResourceRoot(new URL("jar:" + jarUrl + "!/"), null, jar));
    }

    public Plugin loadPluginFromClasspath(final ClassLoader loader, final File pluginsFolder) throws InvalidDescriptionException, IOException {
        final URL url = loader.getResource("plugin.yml");
        if (url == null) {
            throw new InvalidDescriptionException("No plugin.yml on the classpath");
        }
        final PluginDescriptionFile description;
        try (InputStream stream = url.openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        final String text = url.toString();
        final URL root = new URL(text.substring(0, text.length() - "plugin.yml".length()));
        final ResourceRoot resources;
        final File file;
        if ("file".equals(root.getProtocol())) {
            file = toFile(root);
            resources = new ResourceRoot(root, file, null);
        } else {
            file = toFile(new URL(text.substring("jar:".length(), text.indexOf("!/"))));
            resources = new ResourceRoot(root, null, file);
        }
        return create(description, file, pluginsFolder, loader, resources);
    }

    // Loads a plug-in of the class path that has no plugin.yml of its own (a stand-in of another plug-in), from the given description.
    public Plugin loadPlugin(final PluginDescriptionFile description, final ClassLoader loader, final File pluginsFolder) throws InvalidDescriptionException {
        return create(description, null, pluginsFolder, loader, new ResourceRoot(null, null, null));
    }

    private static File toFile(final URL url) throws MalformedURLException {
        try {
            return new File(url.toURI());
        } catch (final java.net.URISyntaxException ex) {
            throw new MalformedURLException(ex.getMessage());
        }
    }

    /**
     * Failures here surface as InvalidDescriptionException, where Bukkit throws
     * InvalidPluginException. Depend and softdepend entries are not checked, and the data folder
     * lies under the given folder rather than beside the jar.
     */
    private Plugin create(final PluginDescriptionFile description, final File file, final File pluginsFolder, final ClassLoader loader, final ResourceRoot resources) throws InvalidDescriptionException {
        final File dataFolder = new File(pluginsFolder, description.getName());
        if (dataFolder.exists() && !dataFolder.isDirectory()) {
            throw new InvalidDescriptionException("Projected datafolder: '" + dataFolder + "' for " + description.getFullName() + " (" + file + ") exists and is not a directory");
        }
        final Class<?> mainClass;
        try {
            mainClass = Class.forName(description.getMain(), true, loader);
        } catch (final ClassNotFoundException ex) {
            throw new InvalidDescriptionException(ex, "Cannot find main class `" + description.getMain() + "'");
        }
        if (!JavaPlugin.class.isAssignableFrom(mainClass)) {
            throw new InvalidDescriptionException("main class `" + description.getMain() + "' does not extend JavaPlugin");
        }
        PENDING.set(new Init(server, file, description, dataFolder, resources));
        try {
            return (Plugin) mainClass.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException ex) {
            throw new InvalidDescriptionException(ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex, "Abnormal plugin type");
        } catch (final RuntimeException | LinkageError ex) {
            throw new InvalidDescriptionException(ex, "Abnormal plugin type");
        } finally {
            PENDING.remove();
        }
    }

    /**
     * Fires no PluginEnableEvent, unlike Bukkit's loader.
     */
    public void enablePlugin(final Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (final Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    // Marks a plug-in enabled without calling its onEnable (tests that carry on past a start that failed).
    public void markEnabled(final Plugin plugin) {
        ((JavaPlugin) plugin).markEnabled();
    }

    /**
     * Fires no PluginDisableEvent, unlike Bukkit's loader.
     */
    public void disablePlugin(final Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (final Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }
}
