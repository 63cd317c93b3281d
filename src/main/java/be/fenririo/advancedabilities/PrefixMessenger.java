/*
 * Sends colorized messages behind a fixed prefix to command senders and writes plain text to the
 * plugin logger.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.CommandSender;

public final class PrefixMessenger {
    public static final Object[] keys;
    private final ColorFormatter styles;
    private final PluginLogger logger;
    private final String hash;

    public PrefixMessenger(final ColorFormatter styles, final PluginLogger logger) {
        this.styles = styles;
        this.logger = logger;
        // Colorized once here, so the prefix does not change after construction.
        this.hash = styles.colorize(ColorFormatter.decodeString(""));
    }

    public final String getPrefix() {
        return hash;
    }

    public final String getSeparator(final int length) {
        // A new char array holds only NUL characters, and each one is replaced by a dash: length 3
        // gives ---, and a negative length throws NegativeArraySizeException.
        return new String(new char[length]).replace('\0', '-');
    }

    public final void send(final CommandSender receiver, final String... messages) {
        for (final String message : messages) {
            // Each message is colorized and sent on its own, with the prefix in front of every
            // one.
            receiver.sendMessage(hash + styles.colorize(message));
        }
    }

    public final void print(final String message) {
        logger.log(PluginLogger.LoggerType.INFO, message);
    }

    static {
        keys = new String[0];
    }
}
