// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Tameable;

/** An animal that a player can tame: its owner is kept. */
public class StubTameable extends StubAnimal implements Tameable {
    private AnimalTamer owner;
    private boolean tamed;

    public StubTameable(final EntityType type, final Location location) {
        super(type, location);
    }

    @Override
    public boolean isTamed() { return tamed; }

    @Override
    public void setTamed(final boolean tame) {
        this.tamed = tame;
        if (!tame) {
            owner = null;
        }
    }

    @Override
    public AnimalTamer getOwner() { return owner; }

    @Override
    public void setOwner(final AnimalTamer tamer) {
        this.owner = tamer;
        if (tamer != null) {
            tamed = true;
        }
    }
}
