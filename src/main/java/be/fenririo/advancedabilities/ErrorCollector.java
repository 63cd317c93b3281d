/*
 * Buffers warning text and errors while logging each one at once, then hands the buffered text to
 * the MessageSender on flushMessages. Every alias taking a string ends in addMessage and every
 * alias taking a Throwable ends in report(Throwable), so all of them share the same list.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;

public final class ErrorCollector {
    private final MessageSender formatter;
    private final PrefixMessenger messenger;
    private final PluginLogger logger;
    private final List<String> messages = new ArrayList<>();

    public ErrorCollector(final MessageSender formatter, final PrefixMessenger messenger, final PluginLogger logger) {
        this.formatter = formatter;
        this.messenger = messenger;
        this.logger = logger;
    }

    /**
     * The text is kept for the later flush and also written to the logger as a WARNING right away.
     */
    public final void addMessage(final String message) {
        messages.add(message);
        logger.log(PluginLogger.LoggerType.WARNING, message);
    }

    public final void send(final String message) {
        addMessage(message);
    }

    public final void warn(final String message) {
        addMessage(message);
    }

    public final void notify(final String message) {
        addMessage(message);
    }

    public final void sendNotification(final String message) {
        addMessage(message);
    }

    public final void report(final String message) {
        addMessage(message);
    }

    public final void log(final String message) {
        addMessage(message);
    }

    public final void logWarning(final String message) {
        addMessage(message);
    }

    /**
     * Stores String.valueOf of the throwable (its class name and message), logs that at ERROR
     * level and prints the full stack trace, so only the short form reaches flushMessages.
     */
    public final void report(final Throwable error) {
        messages.add(String.valueOf(error));
        logger.log(PluginLogger.LoggerType.ERROR, String.valueOf(error));
        error.printStackTrace();
    }

    public final void reportError(final Throwable error) {
        report(error);
    }

    public final void log(final Throwable error) {
        report(error);
    }

    public final void logError(final Throwable error) {
        report(error);
    }

    public final void logException(final Throwable error) {
        report(error);
    }

    public final void handle(final Throwable error) {
        report(error);
    }

    public final void handleException(final Throwable error) {
        report(error);
    }

    /**
     * True while anything is waiting to be flushed.
     */
    public final boolean hasMessages() {
        return !messages.isEmpty();
    }

    /**
     * Sends each buffered line in insertion order through the formatter to the messenger, then
     * empties the list so the next flush starts fresh.
     */
    public final void flushMessages() {
        for (final String message : messages) {
            formatter.send(messenger, message);
        }
        messages.clear();
    }
}
