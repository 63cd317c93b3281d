/*
 * Answers per-player questions about one ability: whether it is disabled for the player, and
 * whether the player has reached a given level. It also sends the player a message naming the
 * ability. Each query first requires the player to be registered as online and throws
 * NullPointerException otherwise, then reads the player's level tracker. The purchase and disable
 * callbacks do nothing.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.Utils;
import be.fenririo.api.advancedabilities.ability.stats.PlayerStats;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.entity.Player;

public final class PlayerAbilityUtils implements Utils {
    private final Ability2 ability;
    private final String messageFormat;
    private final ServerAdapter messenger;
    private final PlayerStats stats;

    public PlayerAbilityUtils(Ability2 ability) {
        this.ability = ability;
        // Held as a String, so sendAbilityMessage keeps using the text translated when this object
        // was built.
        this.messageFormat = Config.messages.translate(EconomyHook.decryptString(""));
        this.messenger = AdvancedAbilities.getInstance().getServerAdapter();
        this.stats = new PlayerStats();
    }

    @Override
    public final PlayerStats getPlayerStats() {
        return this.stats;
    }

    @Override
    public final void abilityDisabled(Player player) {
    }

    @Override
    public final boolean abilityIsDisabled(Player player) {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            throw new NullPointerException(EconomyHook.decryptString(""));
        }
        return OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getLevelTracker().getDisabledAbilities().contains(this.ability);
    }

    @Override
    public final void sendAbilityMessage(Player player) {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            throw new NullPointerException(EconomyHook.decryptString(""));
        }
        // The format is filled with the ability's configured name. This casts the ability to
        // AbilityCreator, so any other ability kind raises ClassCastException.
        this.messenger.showMessage(OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()), String.format(this.messageFormat, ((AbilityDefinition)((AbilityCreator)this.ability).getConfiguration()).getName()));
    }

    @Override
    public final void abilityLevelPurchased(Player player, int n) {
    }

    @Override
    public final boolean playerHasLevel(Player player, int n) {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            throw new NullPointerException(EconomyHook.decryptString(""));
        }
        int level = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getLevelTracker().getAbilityLevel(this.ability);
        // Inclusive: a player at level 3 passes a check for 3 but not for 4.
        return level >= n;
    }
}
