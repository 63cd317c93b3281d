// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A boss bar: its title, colour, style, progress and the players who see it. */
public class StubBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;

    /**
     * The flags are dropped, whereas a real boss bar keeps them for hasFlag, addFlag and
     * removeFlag.
     */
    public StubBossBar(final String title, final BarColor color, final BarStyle style, final BarFlag... flags) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override
    public String getTitle() { return title; }

    @Override
    public void setTitle(final String title) { this.title = title; }

    @Override
    public BarColor getColor() { return color; }

    @Override
    public void setColor(final BarColor color) { this.color = color; }

    @Override
    public BarStyle getStyle() { return style; }

    @Override
    public void setProgress(final double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    @Override
    public double getProgress() { return progress; }

    @Override
    public synchronized void addPlayer(final Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    @Override
    public synchronized void removeAll() { players.clear(); }

    @Override
    public synchronized List<Player> getPlayers() { return new ArrayList<>(players); }

    @Override
    public String toString() { return "BossBar{" + title + ", " + progress + ", " + players.size() + " players}"; }
}
