// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(final String msg) {
        super(msg);
    }
}
