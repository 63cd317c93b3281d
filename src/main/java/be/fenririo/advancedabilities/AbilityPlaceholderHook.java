/*
 * Answers PlaceholderAPI requests for an online player. It can return a class display name, two
 * stored numeric stats, an ability limit, a joined list of selected ability names, or a
 * per-ability progress display or level matched by ability id plus a suffix. Player data comes
 * from OnlinePlayerRegistry. The progress display is backend text when the backend is an
 * AbilityLevelHandler, and otherwise a bar of coloured ticks from the shared config.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.stats.Ability;
import be.fenririo.api.advancedabilities.ability.stats.PlayerStats;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class AbilityPlaceholderHook extends EZPlaceholderHook implements AliasProvider {

    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    /**
     * Read once from settings when the hook is built; returned as the class name when the player
     * has no class entry.
     */
    private final String emptyValue;

    private static final VersionedConfigFile bars;

    /**
     * A backend that is not an AbilityLevelHandler gets a tick bar whose length is the ability's
     * cap (getMaxLevel for CREATOR, getLevels for HANDLE). Other ability types get fixed text.
     */
    private String getAbilityDisplay(Player player, Ability2 ability) {
        // The registry is checked before getOrLoad, so unregistered players are answered without
        // calling getOrLoad.
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return VersionChecker.decodeString("");
        }
        PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (player == null)
            return VersionChecker.decodeString("");
        if (!(plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler)) {
            switch (ability.getAbilityType()) {
                case CREATOR:
                    return buildBar(loggedPlayer.getLevelTracker().getLevel(ability), ((AbilityCreator) ability).getMaxLevel());
                case HANDLE:
                    return buildBar(loggedPlayer.getLevelTracker().getLevel(ability), ((AbilityHandle) ability).getLevels());
                default:
                    return StringDecoder.decodeString("");
            }
        }
        return ((AbilityLevelHandler) plugin.getBackendSelector().getBackend()).getProgressText(loggedPlayer.getLevelTracker(), ability);
    }

    public static String[] getPlaceholderNames() {
        return new String[]{VersionChecker.decodeString("")};
    }

    private String getAbilityValue(Player player, Ability2 ability) {
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return StringDecoder.decodeString("");
        }
        PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (player == null)
            return VersionChecker.decodeString("");
        return String.valueOf(loggedPlayer.getLevelTracker().getLevel(ability));
    }

    /**
     * Double.toString never yields bare digits (3.0 prints as "3.0"), so the Integer.valueOf
     * attempt throws and the catch returns RoundingUtil.roundTo(1, value). When the text contains
     * the decoded marker, intValue truncates instead, e.g. 7.9 becomes 7. A null value throws an
     * uncaught NullPointerException.
     */
    private Number simplifyNumber(Double value) {
        try {
            if (!value.toString().contains(VersionChecker.decodeString(""))) {
                Integer.valueOf(value.toString());
                return value.intValue();
            }
            return value.intValue();
        } catch (NumberFormatException e) {
            return RoundingUtil.roundTo(1, value);
        }
    }

    @Override
    public final String[] getAliases() {
        return new String[]{StringDecoder.decodeString("")};
    }

    /**
     * emptyValue is assigned before hook() registers the placeholder, so it is already set when
     * requests arrive.
     */
    public AbilityPlaceholderHook() {
        super(AdvancedAbilities.getInstance(), VersionChecker.decodeString(""));
        emptyValue = Config.settings.getString(StringDecoder.decodeString(""));

        hook();
    }

    static {
        bars = Config.configFile;
    }

    /**
     * Identifiers are tested in a fixed order and the first match answers. Every branch gives
     * fallback text to players not registered in OnlinePlayerRegistry, and an identifier that
     * matches nothing returns null.
     */
    public final String onPlaceholderRequest(Player player, String identifier) {
        if (player == null || !player.isOnline()) {
            return "";
        }
        if (identifier.equals(VersionChecker.decodeString(""))) {
            return getClassName(player);
        }
        if (identifier.equals("")) {
            if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                return StringDecoder.decodeString("");
            }
            PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            if (!loggedPlayer.hasKey("")) {
                return "";
            }
            // hasKey guards against a missing stat, but the value must be a Double or the cast
            // throws ClassCastException; it is then shortened by simplifyNumber.
            return String.valueOf(simplifyNumber((Double) loggedPlayer.getStats().get("")));
        }
        if (identifier.equals(VersionChecker.decodeString(""))) {
            if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                return StringDecoder.decodeString("");
            }
            PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            if (!loggedPlayer.hasKey(VersionChecker.decodeString(""))) {
                return "";
            }
            return String.valueOf(simplifyNumber((Double) loggedPlayer.getStats().get(VersionChecker.decodeString(""))));
        }
        if (identifier.equals(StringDecoder.decodeString(""))) {
            if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                return VersionChecker.decodeString("");
            }
            return String.valueOf(PlayerStats.getMaxAbilitiesLimit(player));
        }
        if (identifier.equals(StringDecoder.decodeString(""))) {
            if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                return VersionChecker.decodeString("");
            }
            StringBuilder s = new StringBuilder();
            for (Ability p : PlayerStats.getSelectedAbilities(player)) {
                s.append(p.getName()).append(StringDecoder.decodeString(""));
            }
            // Strip the trailing separator; nothing to strip when no ability is selected
            return s.length() == 0 ? "" : s.toString().substring(0, (s.length() - 2));
        }
        // Each registered ability is tried in registry order with two suffixes, and the first id
        // plus suffix equal to the identifier wins.
        for (Ability2 a : AbilityRegistry.getAbilities()) {
            if (identifier.equals((a.getId() + VersionChecker.decodeString("")))) {
                return getAbilityDisplay(player, a);
            } else if (identifier.equals(a.getId() + StringDecoder.decodeString(""))) {
                return getAbilityValue(player, a);
            }
        }
        return null;
    }

    /**
     * One tick per level up to total, green while tick <= level and red after: level 2 of 5 gives
     * two green then three red ticks. A total of 0 or less yields an empty string.
     */
    private String buildBar(int level, int total) {
        StringBuilder sb = new StringBuilder();
        for (int tick = 1; tick <= total; tick++) {
            if (level >= tick) {
                sb.append(ChatColor.GREEN).append(bars.getString(StringDecoder.decodeString("")));
            } else {
                sb.append(ChatColor.RED).append(bars.getString(VersionChecker.decodeString("")));
            }
        }
        return sb.toString();
    }

    /**
     * The CLASS feature toggle is checked before the registry, so with it off no player data is
     * read.
     */
    private String getClassName(Player player) {
        if (!plugin.getSettings().isFeatureEnabled(Settings.TYPES.CLASS))
            return StringDecoder.decodeString("");
        if (!OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            return StringDecoder.decodeString("");
        }
        PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (player == null) return StringDecoder.decodeString("");
        // The stats entry must be a ClassMenu.AbilityInfo or the cast throws; a missing entry
        // falls back to emptyValue.
        ClassMenu.AbilityInfo playerClass = (ClassMenu.AbilityInfo) loggedPlayer.getStats().get(VersionChecker.decodeString(""));
        if (playerClass != null)
            return playerClass.getDisplayName(false);
        else
            return emptyValue;
    }
}
