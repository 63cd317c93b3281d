// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

/** The metadata of one entity, block or world: per key, one value per owning plug-in. */
public class StubMetadata implements Metadatable {
    private final Map<String, Map<Plugin, MetadataValue>> values = new LinkedHashMap<>();

    @Override
    public synchronized void setMetadata(final String key, final MetadataValue value) {
        if (value == null || value.getOwningPlugin() == null) {
            throw new IllegalArgumentException("Value cannot be null and must have an owning plugin");
        }
        values.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(value.getOwningPlugin(), value);
    }

    @Override
    public synchronized List<MetadataValue> getMetadata(final String key) {
        final Map<Plugin, MetadataValue> byPlugin = values.get(key);
        // Bukkit returns an unmodifiable list here; this stub returns a fresh mutable copy, so
        // adding to it works and leaves the stored values alone.
        return byPlugin == null ? new ArrayList<>() : new ArrayList<>(byPlugin.values());
    }

    @Override
    public synchronized boolean hasMetadata(final String key) {
        final Map<Plugin, MetadataValue> byPlugin = values.get(key);
        return byPlugin != null && !byPlugin.isEmpty();
    }

    @Override
    public synchronized void removeMetadata(final String key, final Plugin owningPlugin) {
        final Map<Plugin, MetadataValue> byPlugin = values.get(key);
        if (byPlugin != null) {
            byPlugin.remove(owningPlugin);
            if (byPlugin.isEmpty()) {
                values.remove(key);
            }
        }
    }
}
