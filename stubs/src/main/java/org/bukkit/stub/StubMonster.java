// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

public class StubMonster extends StubCreature implements Monster {
    public StubMonster(final EntityType type, final Location location) {
        super(type, location);
    }

    public static class Zombie extends StubMonster implements org.bukkit.entity.Zombie {
        public Zombie(final EntityType type, final Location location) {
            super(type, location);
        }
    }

    public static class Skeleton extends StubMonster implements org.bukkit.entity.Skeleton {
        public Skeleton(final Location location) {
            super(EntityType.SKELETON, location);
        }
    }

    public static class Creeper extends StubMonster implements org.bukkit.entity.Creeper {
        public Creeper(final Location location) {
            super(EntityType.CREEPER, location);
        }
    }
}
