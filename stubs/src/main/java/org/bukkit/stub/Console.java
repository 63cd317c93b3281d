// Stand-in for the Bukkit server (not the real server): the console that starts the stand-in server and reads its commands from standard input.
package org.bukkit.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bukkit.entity.Player;

// java -cp "AdvancedAbilities-server.jar:lib/*" org.bukkit.stub.Console [SERVER_DIR] [PLUGIN.jar ...]
// (SERVER_DIR defaults to ./server; without a jar, every jar in SERVER_DIR/plugins is loaded.)
// Lines on standard input: a console command "LABEL ARGS", "join NAME", "quit NAME", "NAME: COMMAND LINE",
// "NAME says TEXT", "stop".
public final class Console {
    private static final String END = "\u0000end";
    private final StubServer server;
    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private boolean running = true;

    private Console(final StubServer server) {
        this.server = server;
    }

    public static void main(final String[] args) throws IOException {
        File directory = new File("server");
        final List<File> jars = new ArrayList<>();
        for (final String arg : args) {
            if (arg.endsWith(".jar")) {
                jars.add(new File(arg));
            } else {
                directory = new File(arg);
            }
        }
        final StubServer server = new StubServer(directory);
        server.getLogger().info("Starting the stand-in server in " + directory.getAbsolutePath());
        if (jars.isEmpty()) {
            if (server.loadPlugins().isEmpty() && Console.class.getClassLoader().getResource("plugin.yml") != null) {
                server.loadPluginFromClasspath(Console.class.getClassLoader());
            }
        } else {
            for (final File jar : jars) {
                server.loadPlugin(jar);
            }
        }
        server.enablePlugins();
        server.getLogger().info("Done: type a command, join NAME, quit NAME, NAME: COMMAND, NAME says TEXT, or stop");
        final Console console = new Console(server);
        final Thread reader = new Thread(console::readInput, "Console reader");
        reader.setDaemon(true);
        reader.start();
        console.run();
        System.exit(0);
    }

    private void readInput() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (final IOException ex) {
            server.getLogger().warning("Console input: " + ex);
        }
        lines.add(END);
    }

    // The main thread: a tick every 50 ms, and the lines typed in between.
    private void run() {
        server.setPrimaryThread(Thread.currentThread());
        long next = System.nanoTime();
        while (running) {
            final long now = System.nanoTime();
            if (now >= next) {
                server.tick();
                next += TimeUnit.MILLISECONDS.toNanos(50);
                if (now - next > TimeUnit.SECONDS.toNanos(1)) {
                    next = now;
                }
                continue;
            }
            try {
                final String line = lines.poll(next - now, TimeUnit.NANOSECONDS);
                if (line != null) {
                    handle(line);
                }
            } catch (final InterruptedException ex) {
                break;
            }
        }
        server.stop();
    }

    private void handle(final String raw) {
        if (raw.equals(END)) {
            running = false;
            return;
        }
        final String line = raw.trim();
        if (line.isEmpty()) {
            return;
        }
        if (line.equals("stop")) {
            running = false;
            return;
        }
        if (line.startsWith("join ")) {
            server.join(line.substring(5).trim());
            return;
        }
        if (line.startsWith("quit ")) {
            final Player player = server.getPlayerExact(line.substring(5).trim());
            if (player == null) {
                server.getConsoleSender().sendMessage("No player " + line.substring(5).trim() + " online");
            } else {
                server.quit(player);
            }
            return;
        }
        final int space = line.indexOf(' ');
        final String first = space < 0 ? line : line.substring(0, space);
        if (first.endsWith(":") && first.length() > 1) {
            final String name = first.substring(0, first.length() - 1);
            final Player player = server.getPlayerExact(name);
            if (player == null) {
                server.getConsoleSender().sendMessage("No player " + name + " online");
            } else {
                server.performCommand(player, space < 0 ? "" : line.substring(space + 1).trim());
            }
            return;
        }
        if (space > 0 && line.startsWith("says ", space + 1)) {
            final Player player = server.getPlayerExact(first);
            if (player != null) {
                server.chat(player, line.substring(space + 6));
                return;
            }
        }
        server.performCommand(server.getConsoleSender(), line);
    }
}
