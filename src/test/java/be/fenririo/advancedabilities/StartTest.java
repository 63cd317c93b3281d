package be.fenririo.advancedabilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends ServerFixture {
    @Test
    void startRunsBehindTheFailedChecksAndStopsWhereTheCodeDoes() {
        assertNotNull(plugin, "plugin.yml names the main class and the server created it");
        // onLoad: the version adapter chosen by the constructor and the plug-in's own senders
        assertTrue(plugin.getServerAdapter() instanceof ServerAdapter1);
        assertNotNull(plugin.getMessageSender());
        assertNotNull(plugin.getNotifier());
        // onEnable: the activation ping and the update fetch fail here (no network), as written
        assertFalse(plugin.isReady());
        assertTrue(plugin.hasErrors);
        assertTrue(plugin.getLimit() < 0);
        assertNotNull(plugin.getPluginConfig(), "without activation the start carries on with an empty ByteConfig");
        // the settings files are named "" in the first commit: VersionedConfigFile lands on the data folder itself,
        // saveResource("") is refused and the settings stay unread, so Settings cannot be created
        final Throwable error = loggedError(ExceptionInInitializerError.class);
        assertNotNull(error);
        assertTrue(error.getCause() instanceof NullPointerException);
        assertNull(plugin.getSettings());
        assertTrue(plugin.getDataFolder().isDirectory());
        // the server disables a plug-in whose onEnable threw
        assertFalse(plugin.isEnabled());
    }
}
