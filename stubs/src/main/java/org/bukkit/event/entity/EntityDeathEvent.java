// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private final List<ItemStack> drops;
    private int dropExp;

    public EntityDeathEvent(final LivingEntity entity, final List<ItemStack> drops, final int droppedExp) {
        super(entity);
        this.drops = drops;
        this.dropExp = droppedExp;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    /**
     * Nothing here can change this after construction; Bukkit also offers setDroppedExp.
     */
    public int getDroppedExp() {
        return dropExp;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
