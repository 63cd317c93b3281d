// Stand-in for the HolographicDisplays API (not the real plug-in): only what the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import org.bukkit.Location;
import org.bukkit.World;

public interface Hologram {
    TextLine appendTextLine(String text);

    TextLine insertTextLine(int index, String text);

    TextLine getLine(int index);

    void removeLine(int index);

    void clearLines();

    int size();

    Location getLocation();

    World getWorld();

    double getX();

    double getY();

    double getZ();

    void teleport(Location location);

    VisibilityManager getVisibilityManager();

    void delete();

    boolean isDeleted();
}
