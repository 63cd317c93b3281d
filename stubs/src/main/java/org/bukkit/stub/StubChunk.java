// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class StubChunk implements Chunk {
    private final World world;
    private final int x;
    private final int z;

    public StubChunk(final World world, final int x, final int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() { return x; }

    @Override
    public int getZ() { return z; }

    @Override
    public World getWorld() { return world; }

    @Override
    public Entity[] getEntities() {
        final List<Entity> inside = new ArrayList<>();
        for (final Entity entity : world.getEntities()) {
            final Location l = entity.getLocation();
            if (l.getBlockX() >> 4 == x && l.getBlockZ() >> 4 == z) {
                inside.add(entity);
            }
        }
        return inside.toArray(new Entity[0]);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Chunk && ((Chunk) o).getX() == x && ((Chunk) o).getZ() == z && ((Chunk) o).getWorld() == world;
    }

    @Override
    public int hashCode() { return 31 * (31 * world.getName().hashCode() + x) + z; }

    @Override
    public String toString() { return "Chunk{" + world.getName() + "," + x + "," + z + "}"; }
}
