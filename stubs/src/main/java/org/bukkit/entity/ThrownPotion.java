// Stand-in for the Bukkit API (not the real server): only what the plug-in calls.
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {
    java.util.Collection<org.bukkit.potion.PotionEffect> getEffects();

    org.bukkit.inventory.ItemStack getItem();

    void setItem(org.bukkit.inventory.ItemStack item);
}
