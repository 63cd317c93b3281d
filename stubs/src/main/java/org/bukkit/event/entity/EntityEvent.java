// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
    protected Entity entity;

    public EntityEvent(final Entity what) {
        this.entity = what;
    }

    public Entity getEntity() {
        return entity;
    }
}
