// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private String deathMessage;
    /**
     * Both flags lack setters here, so they stay false; Bukkit has setKeepLevel and
     * setKeepInventory.
     */
    private boolean keepLevel;
    private boolean keepInventory;

    public PlayerDeathEvent(final Player player, final List<ItemStack> drops, final int droppedExp, final String deathMessage) {
        super(player, drops, droppedExp);
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public boolean getKeepLevel() {
        return keepLevel;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }
}
