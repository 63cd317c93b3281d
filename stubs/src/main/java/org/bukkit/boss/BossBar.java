// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.boss;

import java.util.List;
import org.bukkit.entity.Player;

public interface BossBar {
    String getTitle();

    void setTitle(String title);

    BarColor getColor();

    void setColor(BarColor color);

    BarStyle getStyle();

    void setProgress(double progress);

    double getProgress();

    void addPlayer(Player player);

    void removeAll();

    List<Player> getPlayers();
}
