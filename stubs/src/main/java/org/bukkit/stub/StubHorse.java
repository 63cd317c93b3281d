// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.stub;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;

public class StubHorse extends StubTameable implements Horse {
    private final HorseInventory inventory = new Saddlebag(this);

    public StubHorse(final Location location) {
        super(EntityType.HORSE, location);
    }

    @Override
    public HorseInventory getInventory() { return inventory; }

    /** A horse's inventory: the saddle in slot 0, the armour in slot 1. */
    private static final class Saddlebag extends StubInventory implements HorseInventory {
        Saddlebag(final StubHorse horse) {
            super(horse, InventoryType.CHEST, 2, "Horse");
        }

        @Override
        public ItemStack getSaddle() { return getItem(0); }

        @Override
        public void setSaddle(final ItemStack stack) { setItem(0, stack); }
    }
}
