// Stand-in for the Bukkit server (not the real server): the server runtime that loads plug-ins and holds players, worlds, commands and tasks.
package org.bukkit.stub;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class StubServer implements Server {
    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StubPluginManager pluginManager;
    private final StubScheduler scheduler;
    private final StubConsoleSender console;
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final Map<UUID, Player> onlinePlayers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<UUID, OfflinePlayer> offlinePlayers = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile Thread primaryThread;
    private final Handler handler;

    // Starts a stand-in server in the given directory (its plug-ins in directory/plugins), with one world named "world".
    public StubServer(final File directory) {
        this.pluginsFolder = new File(directory, "plugins");
        pluginsFolder.mkdirs();
        this.primaryThread = Thread.currentThread();
        this.handler = new Handler() {
            @Override
            public void publish(final LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                final StringBuilder line = new StringBuilder();
                line.append('[').append(new SimpleDateFormat("HH:mm:ss").format(new Date(record.getMillis()))).append(' ').append(record.getLevel().getName()).append("]: ");
                line.append(record.getMessage() == null ? "" : getFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    final StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append(System.lineSeparator()).append(trace.toString().stripTrailing());
                }
                System.out.println(line);
                System.out.flush();
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        };
        handler.setFormatter(new SimpleFormatter());
        logger.setUseParentHandlers(false);
        for (final Handler old : logger.getHandlers()) {
            logger.removeHandler(old);
        }
        logger.addHandler(handler);
        this.pluginManager = new StubPluginManager(this);
        this.scheduler = new StubScheduler(this);
        this.console = new StubConsoleSender(this);
        Bukkit.setServer(this);
        createWorld("world");
    }

    // Prints on standard output what a player or the console received: one line each, with the receiver's name in front.
    public static void printReceived(final String receiver, final String message) {
        for (final String line : String.valueOf(message).split("\n", -1)) {
            System.out.println(receiver + ": " + line);
        }
        System.out.flush();
    }

    // ---- plug-ins

    // Loads a plug-in jar as a server does (plugin.yml, main class, onLoad); enablePlugins() enables it.
    public Plugin loadPlugin(final File jar) {
        try {
            final Plugin plugin = pluginManager.getLoader().loadPlugin(jar, pluginsFolder);
            return initialize(plugin);
        } catch (final Throwable ex) {
            logger.log(Level.SEVERE, "Could not load '" + jar.getPath() + "' in folder '" + pluginsFolder.getPath() + "'", ex);
            return null;
        }
    }

    // Loads the plug-in whose plugin.yml the given class loader finds (tests: the plug-in on the classpath).
    public Plugin loadPluginFromClasspath(final ClassLoader loader) {
        try {
            final Plugin plugin = pluginManager.getLoader().loadPluginFromClasspath(loader, pluginsFolder);
            return initialize(plugin);
        } catch (final Throwable ex) {
            logger.log(Level.SEVERE, "Could not load the plugin.yml of the classpath", ex);
            return null;
        }
    }

    // Loads a plug-in class of the class path under the given name (for instance a stand-in of WorldGuard), as if its plugin.yml said so.
    public Plugin loadPlugin(final String name, final String version, final String mainClass) {
        try {
            final String yaml = "name: " + name + "\nversion: '" + version + "'\nmain: " + mainClass + "\n";
            final PluginDescriptionFile description = new PluginDescriptionFile(new java.io.ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8)));
            return initialize(pluginManager.getLoader().loadPlugin(description, getClass().getClassLoader(), pluginsFolder));
        } catch (final Throwable ex) {
            logger.log(Level.SEVERE, "Could not load " + name + " (" + mainClass + ")", ex);
            return null;
        }
    }

    // Loads every jar in the plugins folder.
    public List<Plugin> loadPlugins() {
        final List<Plugin> loaded = new ArrayList<>();
        final File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (final File jar : jars) {
                final Plugin plugin = loadPlugin(jar);
                if (plugin != null) {
                    loaded.add(plugin);
                }
            }
        }
        return loaded;
    }

    private Plugin initialize(final Plugin plugin) {
        if (pluginManager.getPlugin(plugin.getName()) != null) {
            logger.severe("Ambiguous plugin name `" + plugin.getName() + "'");
            return null;
        }
        pluginManager.addPlugin(plugin);
        try {
            plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
            plugin.onLoad();
        } catch (final Throwable ex) {
            logger.log(Level.SEVERE, ex.getMessage() + " initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        return plugin;
    }

    // Enables every loaded plug-in (registers its commands, then onEnable), as a server does after loading.
    public void enablePlugins() {
        for (final Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    // For tests that carry on past a start that failed: the plug-in counts as enabled again (its commands registered),
    // without its onEnable being called, so that the server accepts its listeners and tasks.
    public void markEnabled(final Plugin plugin) {
        if (!plugin.isEnabled()) {
            registerCommands(plugin);
            pluginManager.getLoader().markEnabled(plugin);
        }
    }

    void registerCommands(final Plugin plugin) {
        final String prefix = plugin.getName().toLowerCase();
        for (final Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            final String label = entry.getKey().toLowerCase();
            if (label.contains(":")) {
                logger.severe("Could not load command " + entry.getKey() + " for plugin " + plugin.getName() + ": Illegal Characters");
                continue;
            }
            final PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            final Map<String, Object> values = entry.getValue();
            final List<String> aliases = new ArrayList<>();
            if (values.get("aliases") instanceof List) {
                for (final Object alias : (List<?>) values.get("aliases")) {
                    aliases.add(String.valueOf(alias));
                }
            } else if (values.get("aliases") != null) {
                aliases.add(values.get("aliases").toString());
            }
            // The description key is never read here, so the command keeps its default
            // description, and aliases containing a colon are registered, whereas Bukkit's
            // plugin.yml parser sets the description and rejects such aliases.
            if (values.get("usage") != null) {
                command.setUsage(values.get("usage").toString());
            }
            if (values.get("permission") != null) {
                command.setPermission(values.get("permission").toString());
            }
            if (values.get("permission-message") != null) {
                command.setPermissionMessage(values.get("permission-message").toString());
            }
            synchronized (knownCommands) {
                knownCommands.put(prefix + ":" + label, command);
                knownCommands.putIfAbsent(label, command);
                for (final String alias : aliases) {
                    knownCommands.put(prefix + ":" + alias.toLowerCase(), command);
                    knownCommands.putIfAbsent(alias.toLowerCase(), command);
                }
            }
        }
    }

    @Override
    public PluginCommand getPluginCommand(final String name) {
        final Command command;
        synchronized (knownCommands) {
            command = knownCommands.get(name.toLowerCase());
        }
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    // ---- commands

    @Override
    public boolean dispatchCommand(final CommandSender sender, final String commandLine) throws CommandException {
        final String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        final String label = args[0].toLowerCase();
        final Command target;
        synchronized (knownCommands) {
            target = knownCommands.get(label);
        }
        if (target == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (final CommandException ex) {
            throw ex;
        } catch (final Throwable ex) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
        }
        return true;
    }

    // A sender types a command line (with or without its leading slash): errors are logged and reported as a server does.
    public boolean performCommand(final CommandSender sender, final String commandLine) {
        final String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        if (sender instanceof Player) {
            logger.info(sender.getName() + " issued server command: /" + line);
        }
        try {
            return dispatchCommand(sender, line);
        } catch (final CommandException ex) {
            if (sender instanceof Player) {
                sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            }
            logger.log(Level.SEVERE, "Command exception: /" + line, ex.getCause() != null ? ex.getCause() : ex);
            return false;
        }
    }

    // What the server offers for tab completion of a typed command line (the last word may be partial or empty).
    public List<String> tabComplete(final CommandSender sender, final String commandLine) {
        final String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        final String[] args = line.split(" ", -1);
        final List<String> result = new ArrayList<>();
        if (args.length == 1) {
            synchronized (knownCommands) {
                for (final Map.Entry<String, Command> entry : knownCommands.entrySet()) {
                    if (entry.getKey().startsWith(args[0].toLowerCase()) && entry.getValue().testPermissionSilent(sender)) {
                        result.add("/" + entry.getKey());
                    }
                }
            }
            Collections.sort(result);
            return result;
        }
        final Command target;
        synchronized (knownCommands) {
            target = knownCommands.get(args[0].toLowerCase());
        }
        if (target == null || !target.testPermissionSilent(sender)) {
            return result;
        }
        final List<String> completions = target.tabComplete(sender, args[0].toLowerCase(), Arrays.copyOfRange(args, 1, args.length));
        return completions == null ? result : completions;
    }

    // ---- players

    // A player joins: PlayerLoginEvent, then (if allowed) PlayerJoinEvent; returns null if the login was refused.
    public Player join(final String name) {
        final Player existing = getPlayerExact(name);
        if (existing != null) {
            return existing;
        }
        final UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        final World world = worlds.get(0);
        final Player player = newPlayer(name, uuid, world);
        final PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", java.net.InetAddress.getLoopbackAddress());
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            removePlayer(player);
            logger.info(name + " lost connection: " + login.getKickMessage());
            return null;
        }
        onlinePlayers.put(uuid, player);
        offlinePlayers.put(uuid, player);
        logger.info(name + " joined the game");
        final PlayerJoinEvent joinEvent = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(joinEvent);
        if (joinEvent.getJoinMessage() != null && !joinEvent.getJoinMessage().isEmpty()) {
            broadcastMessage(joinEvent.getJoinMessage());
        }
        return player;
    }

    // A player leaves: PlayerQuitEvent, then the player is no longer online.
    public void quit(final Player player) {
        if (player == null || !onlinePlayers.containsKey(player.getUniqueId())) {
            return;
        }
        player.closeInventory();
        final PlayerQuitEvent quitEvent = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        pluginManager.callEvent(quitEvent);
        onlinePlayers.remove(player.getUniqueId());
        removePlayer(player);
        logger.info(player.getName() + " left the game");
        if (quitEvent.getQuitMessage() != null && !quitEvent.getQuitMessage().isEmpty()) {
            broadcastMessage(quitEvent.getQuitMessage());
        }
        offlinePlayers.put(player.getUniqueId(), new StubOfflinePlayer(player));
    }

    // A player chats: AsyncPlayerChatEvent off the main thread, then the formatted line to every recipient.
    public void chat(final Player player, final String message) {
        final Thread thread = new Thread(() -> {
            final AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(getOnlinePlayers()));
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return;
            }
            final String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            logger.info(line);
            for (final Player recipient : event.getRecipients()) {
                recipient.sendMessage(line);
            }
        }, "Chat Thread - #" + player.getName());
        thread.start();
        try {
            thread.join();
        } catch (final InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (onlinePlayers) {
            return Collections.unmodifiableList(new ArrayList<>(onlinePlayers.values()));
        }
    }

    @Override
    public Player getPlayer(final String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        final String lowerName = name.toLowerCase();
        int delta = Integer.MAX_VALUE;
        for (final Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(lowerName)) {
                final int curDelta = Math.abs(player.getName().length() - lowerName.length());
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
                if (curDelta == 0) {
                    break;
                }
            }
        }
        return found;
    }

    public Player getPlayerExact(final String name) {
        for (final Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(final UUID id) {
        return onlinePlayers.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(final String name) {
        final Player online = getPlayerExact(name);
        if (online != null) {
            return online;
        }
        synchronized (offlinePlayers) {
            for (final OfflinePlayer player : offlinePlayers.values()) {
                if (name.equalsIgnoreCase(player.getName())) {
                    return player;
                }
            }
        }
        return newOfflinePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(final UUID id) {
        final Player online = getPlayer(id);
        if (online != null) {
            return online;
        }
        final OfflinePlayer known = offlinePlayers.get(id);
        return known != null ? known : newOfflinePlayer(null, id);
    }

    @Override
    public boolean getOnlineMode() {
        // This stub always returns false, as if the server ran in offline mode; a real server
        // returns its configured online-mode setting.
        return false;
    }

    @Override
    public int broadcastMessage(final String message) {
        // The message goes to every online player and to the console with no permission check, and
        // the count is the number of players plus one (two players give 3), whereas Bukkit
        // broadcasts only to senders holding the user broadcast permission.
        int count = 0;
        for (final Player player : getOnlinePlayers()) {
            player.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count + 1;
    }

    // ---- worlds

    // Creates (or returns) the world of that name.
    public World createWorld(final String name) {
        final World existing = getWorld(name);
        if (existing != null) {
            return existing;
        }
        final World world = newWorld(name);
        worlds.add(world);
        return world;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(final String name) {
        for (final World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    // ---- the tick

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    // The thread that runs ticks and commands from now on (the console's main loop).
    public void setPrimaryThread(final Thread thread) {
        this.primaryThread = thread;
    }

    // Runs one tick: the due tasks of the scheduler.
    public void tick() {
        tickWorlds();
        scheduler.tick();
    }

    // The worlds' part of a tick (B1's StubWorld.tick: time, entities, potion effects, fuses, level changes).
    private void tickWorlds() {
        for (final World world : worlds) {
            if (world instanceof StubWorld) {
                ((StubWorld) world).tick();
            }
        }
    }

    // Runs n ticks, as the server does in n/20 seconds; the asynchronous tasks a tick starts get up to a second to end before the next tick.
    public void tick(final int n) {
        for (int i = 0; i < n; i++) {
            tickWorlds();
            StubScheduler.await(scheduler.tick(), 1000L);
        }
    }

    // Stops the server: plug-ins disabled (onDisable), then players dropped and tasks and listeners cleared.
    public void stop() {
        logger.info("Stopping server");
        pluginManager.disablePlugins();
        synchronized (onlinePlayers) {
            onlinePlayers.clear();
        }
        scheduler.shutdown();
        HandlerList.unregisterAll();
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
        logger.removeHandler(handler);
    }

    // ---- Server

    @Override
    public String getName() {
        // This stub returns a fixed name; a real server reports the name of its own
        // implementation.
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.13.2)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.13.2-R0.1-SNAPSHOT";
    }

    @Override
    public StubPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StubScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public StubConsoleSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(final InventoryHolder owner, final int size, final String title) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        }
        return newInventory(owner, size, title);
    }

    @Override
    public BossBar createBossBar(final String title, final BarColor color, final BarStyle style, final BarFlag... flags) {
        return newBossBar(title, color, style, flags);
    }

    // ---- the data model (B1's classes)

    private Player newPlayer(final String name, final UUID uuid, final World world) {
        return new StubPlayer(name, uuid, world);
    }

    private void removePlayer(final Player player) {
        if (player instanceof StubPlayer) {
            ((StubPlayer) player).disconnect();
        }
    }

    private OfflinePlayer newOfflinePlayer(final String name, final UUID uuid) {
        return new StubOfflinePlayer(name, uuid);
    }

    private World newWorld(final String name) {
        return new StubWorld(name);
    }

    private Inventory newInventory(final InventoryHolder owner, final int size, final String title) {
        return new StubInventory(owner, size, title);
    }

    private BossBar newBossBar(final String title, final BarColor color, final BarStyle style, final BarFlag... flags) {
        return new StubBossBar(title, color, style, flags);
    }
}
