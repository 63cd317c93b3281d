// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.plugin;

import java.util.logging.Logger;
import org.bukkit.command.TabExecutor;

public interface Plugin extends TabExecutor {
    PluginDescriptionFile getDescription();

    boolean isEnabled();

    void onLoad();

    Logger getLogger();

    String getName();
}
