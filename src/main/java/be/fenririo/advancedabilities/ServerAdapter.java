/*
 * Declares the server-specific operations the plugin reaches through one type, among them reading
 * held items, building holograms, showing messages and progress, and translating names.
 * SoundManager calls translate on configured sound values to choose how each one is resolved.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface ServerAdapter {
    ItemStack getOffHandItem(Player player);

    String getVersion();

    PlayerHologram createAbility(PlayerData holder, ArrayList<String> lines);

    String getDescription(PlayerData holder);

    void showMessage(PlayerData holder, String message);

    ItemStack getItemInHand(Player player);

    void showProgress(PlayerData holder, String details, double health, String textColor, String barColor, int maxTime, boolean save, boolean filter);

    boolean isEntityType(String name);

    String translate(String affix);

    void storeValue(PlayerData holder, String title, String subtitle);
}
