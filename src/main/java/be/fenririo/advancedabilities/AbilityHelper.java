package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface AbilityHelper {
    ItemStack getOffHandItem(Player player);

    String getVersion();

    Ability5 createAbility(AbilityHolder2 holder, ArrayList<String> lines);

    String getDescription(AbilityHolder2 holder);

    void showMessage(AbilityHolder2 holder, String message);

    ItemStack getItemInHand(Player player);

    void showProgress(AbilityHolder2 holder, String details, double health, String textColor, String barColor, int maxTime, boolean save, boolean filter);

    boolean isEntityType(String name);

    String translate(String affix);

    void storeValue(AbilityHolder2 holder, String title, String subtitle);
}
