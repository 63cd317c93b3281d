/*
 * Implementations decide whether a given Bukkit Inventory is one of theirs.
 */
package be.fenririo.advancedabilities;

import org.bukkit.inventory.Inventory;

public interface DynamicInventory {

    boolean matches(final Inventory inventory);
}
