/*
 * Per-ability player helpers: checks for disabled state and owned level, messages for use,
 * disabling and level purchases, and access to the ability's PlayerStats.
 */
package be.fenririo.api.advancedabilities.ability;

import be.fenririo.api.advancedabilities.ability.stats.PlayerStats;

import org.bukkit.entity.Player;

public interface  Utils {

    boolean abilityIsDisabled(Player attacker);

    boolean playerHasLevel(Player player, int level);

    void sendAbilityMessage(Player player);

    void abilityDisabled(Player player);

    void abilityLevelPurchased(Player player, int newLevel);

    PlayerStats getPlayerStats();

}
