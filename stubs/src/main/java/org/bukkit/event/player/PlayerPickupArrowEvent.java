// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerPickupArrowEvent extends PlayerPickupItemEvent {
    private final Arrow arrow;

    public PlayerPickupArrowEvent(final Player player, final Item item, final Arrow arrow) {
        super(player, item, 0);
        this.arrow = arrow;
    }

    public Arrow getArrow() {
        return arrow;
    }
}
