// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;

public class StubAnimal extends StubAgeable implements Animals {
    public StubAnimal(final EntityType type, final Location location) {
        super(type, location);
    }
}
