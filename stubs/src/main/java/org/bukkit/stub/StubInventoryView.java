// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** What a player sees: the opened inventory on top, the player's own below. */
public class StubInventoryView extends InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public StubInventoryView(final Inventory top, final Inventory bottom, final HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    @Override
    public Inventory getTopInventory() { return top; }

    @Override
    public Inventory getBottomInventory() { return bottom; }

    @Override
    public HumanEntity getPlayer() { return player; }

    @Override
    public InventoryType getType() { return top.getType(); }
}
