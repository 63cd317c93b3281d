// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(final String msg) {
        super(msg);
    }

    public CommandException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
