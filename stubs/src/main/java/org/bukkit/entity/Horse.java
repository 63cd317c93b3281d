// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface Horse extends Animals, Vehicle, Tameable, org.bukkit.inventory.InventoryHolder {
    @Override
    org.bukkit.inventory.HorseInventory getInventory();
}
