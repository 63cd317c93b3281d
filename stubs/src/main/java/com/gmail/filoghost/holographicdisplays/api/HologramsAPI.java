// Stand-in for the HolographicDisplays API (not the real plug-in): only what the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** The holograms of every plug-in, each with its lines, place and visibility. */
public class HologramsAPI {
    private static final List<StandInHologram> HOLOGRAMS = new ArrayList<>();

    private HologramsAPI() {
    }

    public static Hologram createHologram(final Plugin plugin, final Location source) {
        if (plugin == null || source == null || source.getWorld() == null) {
            throw new IllegalArgumentException("plugin, location and world cannot be null");
        }
        final StandInHologram hologram = new StandInHologram(plugin, source);
        synchronized (HOLOGRAMS) {
            HOLOGRAMS.add(hologram);
        }
        return hologram;
    }

    public static Collection<Hologram> getHolograms(final Plugin plugin) {
        final List<Hologram> list = new ArrayList<>();
        synchronized (HOLOGRAMS) {
            for (final StandInHologram h : HOLOGRAMS) {
                if (h.plugin == plugin) {
                    list.add(h);
                }
            }
        }
        return list;
    }

    /**
     * Holograms here live only in the static list and in this object. No entity is spawned, and
     * showTo or hideTo sends nothing to any player, unlike HolographicDisplays, which shows each
     * line in the world to the players allowed to see it.
     */
    private static final class StandInHologram implements Hologram, VisibilityManager {
        private final Plugin plugin;
        private final List<Line> lines = new ArrayList<>();
        private final Map<UUID, Boolean> visibility = new HashMap<>();
        private Location location;
        private boolean visibleByDefault = true;
        private boolean deleted;

        StandInHologram(final Plugin plugin, final Location location) {
            this.plugin = plugin;
            this.location = location.clone();
        }

        @Override
        public TextLine appendTextLine(final String text) { return insertTextLine(lines.size(), text); }

        @Override
        public TextLine insertTextLine(final int index, final String text) {
            checkState();
            final Line line = new Line(this, text);
            lines.add(index, line);
            return line;
        }

        @Override
        public TextLine getLine(final int index) { return lines.get(index); }

        @Override
        public void removeLine(final int index) { lines.remove(index); }

        @Override
        public void clearLines() { lines.clear(); }

        @Override
        public int size() { return lines.size(); }

        @Override
        public Location getLocation() { return location.clone(); }

        @Override
        public World getWorld() { return location.getWorld(); }

        @Override
        public double getX() { return location.getX(); }

        @Override
        public double getY() { return location.getY(); }

        @Override
        public double getZ() { return location.getZ(); }

        @Override
        public void teleport(final Location to) {
            checkState();
            this.location = to.clone();
        }

        @Override
        public VisibilityManager getVisibilityManager() { return this; }

        @Override
        public void delete() {
            deleted = true;
            lines.clear();
            synchronized (HOLOGRAMS) {
                HOLOGRAMS.remove(this);
            }
        }

        @Override
        public boolean isDeleted() { return deleted; }

        private void checkState() {
            if (deleted) {
                throw new IllegalStateException("Hologram already deleted");
            }
        }

        @Override
        public boolean isVisibleByDefault() { return visibleByDefault; }

        @Override
        public void setVisibleByDefault(final boolean visibleByDefault) { this.visibleByDefault = visibleByDefault; }

        @Override
        public void showTo(final Player player) { visibility.put(player.getUniqueId(), true); }

        @Override
        public void hideTo(final Player player) { visibility.put(player.getUniqueId(), false); }

        @Override
        public boolean isVisibleTo(final Player player) {
            final Boolean set = visibility.get(player.getUniqueId());
            return set != null ? set : visibleByDefault;
        }

        @Override
        public void resetVisibility(final Player player) { visibility.remove(player.getUniqueId()); }

        @Override
        public void resetVisibilityAll() { visibility.clear(); }

        @Override
        public String toString() { return "Hologram{" + location + ", lines=" + lines + "}"; }
    }

    private static final class Line implements TextLine {
        private final StandInHologram parent;
        private String text;

        Line(final StandInHologram parent, final String text) {
            this.parent = parent;
            this.text = text;
        }

        @Override
        public String getText() { return text; }

        @Override
        public void setText(final String text) { this.text = text; }

        @Override
        public Hologram getParent() { return parent; }

        @Override
        public void removeLine() { parent.lines.remove(this); }

        @Override
        public String toString() { return text; }
    }
}
