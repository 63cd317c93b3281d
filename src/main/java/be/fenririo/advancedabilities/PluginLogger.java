/*
 * Writes messages at the level mapped from LoggerType, to the plugin's logger after setup and to
 * Bukkit's global logger before setup or after reset.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public final class PluginLogger {
    /**
     * Static, so setup or reset through any instance affects all instances.
     */
    private static Logger output;

    public enum LoggerType {
        INFO(Level.INFO), WARNING(Level.WARNING), ERROR(Level.SEVERE), G(Level.INFO), H(Level.FINE);

        private final Level level;

        LoggerType(final Level level) {
            this.level = level;
        }
    }

    public static void setup() {
        output = AdvancedAbilities.getInstance().getLogger();
    }

    public final void log(final LoggerType type, final String message) {
        (output != null ? output : Bukkit.getLogger()).log(type.level, message);
    }

    public final void reset() {
        output = null;
    }
}
