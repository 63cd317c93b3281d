// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object internalValue;

    public FixedMetadataValue(final Plugin owningPlugin, final Object value) {
        if (owningPlugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        this.owningPlugin = owningPlugin;
        this.internalValue = value;
    }

    @Override
    public Object value() { return internalValue; }

    @Override
    public Plugin getOwningPlugin() { return owningPlugin; }
}
