// Stand-in for the PlaceholderAPI (not the real plug-in): only what the plug-in calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderHook;

public abstract class PlaceholderExpansion extends PlaceholderHook {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String getRequiredPlugin() { return null; }

    /**
     * Ignores getRequiredPlugin, unlike PlaceholderAPI, which checks that plug-in is loaded.
     */
    public boolean canRegister() { return true; }

    public boolean register() { return PlaceholderAPI.registerExpansion(this); }

    public boolean isRegistered() { return getIdentifier() != null && PlaceholderAPI.getPlaceholders().get(getIdentifier().toLowerCase()) == this; }
}
