// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(final Throwable cause) {
        super(cause);
    }
}
