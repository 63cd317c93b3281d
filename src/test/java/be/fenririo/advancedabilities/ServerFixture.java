package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.stub.StubServer;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in server once for all tests and runs the plug-in's real start on it: plugin.yml from the
 * class path, the main class, onLoad, then onEnable, as a server does. Whatever the server logs is kept.
 */
public abstract class ServerFixture {
    protected static StubServer server;
    protected static AdvancedAbilities plugin;
    protected static final List<LogRecord> log = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startServer() throws IOException {
        if (server != null) {
            return;
        }
        server = new StubServer(Files.createTempDirectory("server").toFile());
        Logger.getLogger("Minecraft").addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                log.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (AdvancedAbilities) server.loadPluginFromClasspath(ServerFixture.class.getClassLoader());
        server.enablePlugins();
    }

    /** The first error the server logged whose cause chain holds the given type, or null. */
    protected static Throwable loggedError(final Class<? extends Throwable> type) {
        for (final LogRecord record : log) {
            for (Throwable cause = record.getThrown(); cause != null; cause = cause.getCause()) {
                if (type.isInstance(cause)) {
                    return cause;
                }
            }
        }
        return null;
    }
}
