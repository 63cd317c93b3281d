/*
 * Decides once, at construction, how holograms are shown. If the plugin checked here is enabled
 * and no class named by HologramLabel.getNames is missing, create returns HologramLabel objects;
 * otherwise it returns PacketHologram objects. The choice is logged and kept in active, which
 * create reads on every call.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class HologramFactory {
    // true while holograms are sent as packets, i.e. HolographicDisplays is not hooked
    private final boolean active;

    public HologramFactory(final PluginLogger logger) {
        // The plugin is not enabled, so holograms fall back to packets.
        if (!Bukkit.getPluginManager().isPluginEnabled(Abilities.decodeString(""))) {
            logger.log(PluginLogger.LoggerType.INFO, Abilities.decodeString(""));
            this.active = true;
            return;
        }
        // The plugin is enabled but some required classes are missing: log a warning listing them
        // and fall back to packets.
        final Collection<String> missing = MissingClassFinder.findMissingClasses(HologramLabel.getNames());
        if (missing.isEmpty()) {
            logger.log(PluginLogger.LoggerType.INFO, Abilities.decodeString(""));
            this.active = false;
        } else {
            logger.log(PluginLogger.LoggerType.WARNING, Abilities.decodeString("") + missing + Abilities.decodeString(""));
            this.active = true;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final PlayerHologram create(final Location location, final int id) {
        return this.active ? new PacketHologram(location, id) : new HologramLabel(location, id);
    }
}
