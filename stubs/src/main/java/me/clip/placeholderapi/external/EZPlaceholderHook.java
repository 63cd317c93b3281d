// Stand-in for the PlaceholderAPI (not the real plug-in): only what the plug-in calls.
package me.clip.placeholderapi.external;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderHook;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

@Deprecated
public abstract class EZPlaceholderHook extends PlaceholderHook {
    private final String identifier;
    private final String plugin;

    public EZPlaceholderHook(final Plugin plugin, final String identifier) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin must not be null!");
        }
        if (identifier == null) {
            throw new IllegalArgumentException("Placeholder name must not be null!");
        }
        this.plugin = plugin.getName();
        this.identifier = identifier;
    }

    public String getPlaceholderName() { return identifier; }

    public String getPluginName() { return plugin; }

    public boolean isHooked() { return PlaceholderAPI.getPlaceholders().get(identifier.toLowerCase()) == this; }

    public boolean hook() { return PlaceholderAPI.registerPlaceholderHook(identifier, this); }

    @Override
    public abstract String onPlaceholderRequest(Player player, String identifier);
}
