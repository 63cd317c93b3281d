// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(final String message) {
        super(message);
    }

    public InvalidDescriptionException(final Throwable cause, final String message) {
        super(message, cause);
    }
}
