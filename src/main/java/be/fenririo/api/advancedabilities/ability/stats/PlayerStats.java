package be.fenririo.api.advancedabilities.ability.stats;

import be.fenririo.advancedabilities.PlayerAbilityApi;

import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Static facade in which every call goes to one shared PlayerAbilityApi.
 */
public final class PlayerStats {

    /**
     * This is created when the class initializes, so a failing constructor surfaces as
     * ExceptionInInitializerError on the first use of any method here.
     */
    private static final PlayerAbilityApi manager = new PlayerAbilityApi();

    /**
     * Définis le niveau d'un Player
     *
     * @param player  - Le joueur
     * @param ability - Le talent
     * @param level   - Le Niveau
     */
    public static void setLevel(Player player, String ability, int level) {
        // No null or range check happens in this class; the arguments reach the manager unchanged.
        manager.setAbilityLevel(player, ability, level);
    }

    /**
     * Définis l'expérience d'un Player
     *
     * @param player     - Le joueur
     * @param ability    - Le talent
     * @param experience - L'expérience
     */
    public static void setExp(Player player, String ability, double experience) {
        manager.setAbilityValue(player, ability, experience);
    }

    /**
     * Récupère le niveau d'un Player
     *
     * @param player  - Un joueur
     * @param ability - Le talent
     * @return le niveau du joueur
     */
    public static int getLevel(Player player, String ability) {
        return manager.getAbilityLevel(player, ability);
    }

    /**
     * Récupère le nombre d'abilité d'un joueur
     *
     * @param player - Un joueur
     * @return le nombre d'abilité d'un joueur
     */
    public static int getMaxAbilitiesLimit(Player player) {
        return manager.getAbilityCount(player);
    }

    /**
     * Récupère l'éxpérience d'un Player
     *
     * @param player  - Un joueur
     * @param ability - Un talent
     * @return - L'éxpérience
     */
    public static double getExp(Player player, String ability) {
        return manager.getAbilityValue(player, ability);
    }

    /**
     * Permet de récupèrer les talents activés par le joueur
     *
     * @param player - Un joueur
     * @return Une liste des talents
     */
    public static Set<Ability> getSelectedAbilities(Player player) {
        return manager.getAbilities(player);
    }

    /**
     * Récupère le mana ou l'energie du joueur
     *
     * @param user - Un utilisateur
     * @return Le mana de l'utilisateur
     */
    public static double getMana(Player user) {
        // Mana here is read from the manager's energy values, while Mana.getMana reads
        // PlayerBalances instead.
        return manager.getEnergy(user);
    }

    public static double getMaxMana(Player user) {
        return manager.getMaxEnergy(user);
    }

    /**
     * Permet d'activer un talent
     *
     * @param player  - Un joueur
     * @param ability - Un talent
     */
    public static void enableAbility(Player player, String ability) {
        manager.enableAbility(player, ability);
    }

    /**
     * Permet de désactiver un talent
     *
     * @param player  - Un joueur
     * @param ability - Un talent
     */
    public static void disableAbility(Player player, String ability) {
        manager.disableAbility(player, ability);
    }
}
