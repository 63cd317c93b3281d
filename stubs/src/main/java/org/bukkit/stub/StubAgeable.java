// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.EntityType;

public class StubAgeable extends StubCreature implements Ageable {
    public StubAgeable(final EntityType type, final Location location) {
        super(type, location);
    }
}
