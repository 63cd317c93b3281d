/*
 * Turns placeholder requests for online, registered players into text: a class display name,
 * stored numeric values, an ability limit, the names of the selected abilities, and per-ability
 * progress bars or levels. onRequest is the entry point. It rejects offline or unregistered
 * players, loads their PlayerData holder, and then compares the placeholder against fixed keys in
 * a set order. If no fixed key matches, it tries each registered ability id joined with a suffix.
 * The constructor reads a fallback class name and calls register(), so creating an instance is
 * enough to make it active.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.AbilityCreator;
import be.fenririo.api.advancedabilities.ability.stats.Ability;
import be.fenririo.api.advancedabilities.ability.stats.PlayerStats;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class AbilityPlaceholders extends PlaceholderExpansion implements AliasProvider {
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    private static final VersionedConfigFile settings = Config.settings;
    /**
     * Class name returned by getPlayerClass when the holder stores no class entry; read once in
     * the constructor from Config.defaults.
     */
    private final String defaultValue;

    // from AliasProvider interface
    @Override
    public String[] getAliases() {
        return new String[]{FileArchiver.decode("")};
    }

    /**
     * Progress text for one ability. If the current backend is an AbilityLevelHandler, that
     * backend supplies the text. Otherwise a bar is built whose maximum depends on the type:
     * getMaxLevel for CREATOR and getLevels for HANDLE. Any other type returns a fixed decoded
     * string.
     */
    private String getAbilityValue(Player player, Ability2 ability) {
        if (!(OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName()))) return BlockDropInfo.decodeString("");
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        final String value;
        if (player != null) {
            // The backend is looked up again on every call, so a change of backend takes effect
            // without rebuilding the expansion.
            if (plugin.getBackendSelector().getBackend() instanceof AbilityLevelHandler) {
                value = ((AbilityLevelHandler) plugin.getBackendSelector().getBackend()).getProgressText(holder.getLevelTracker(), ability);
            } else {
                switch (ability.getAbilityType()) {
                    case CREATOR:
                        return buildLevelBar(holder.getLevelTracker().getLevel(ability), ((AbilityCreator) ability).getMaxLevel());
                    case HANDLE:
                        return buildLevelBar(holder.getLevelTracker().getLevel(ability), ((AbilityHandle) ability).getLevels());
                    default:
                        return FileArchiver.decode("");
                }
            }
        } else {
            return BlockDropInfo.decodeString("");
        }
        return value;
    }

    /**
     * Returns a non-default result only when the CLASSES type is enabled and the player is
     * registered. A stored class entry yields its display name; a missing entry yields
     * defaultValue.
     */
    private String getPlayerClass(Player player) {
        String className = FileArchiver.decode("");
        if (plugin.getSettings().isTypeEnabled(Settings.TYPES.CLASSES)) {
            if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
                PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(),
                        player.getName());
                ClassMenu.AbilityInfo clazz;
                if (player != null) {
                    if ((clazz = (ClassMenu.AbilityInfo) holder.getValues().get(BlockDropInfo.decodeString(""))) != null) {
                        className = clazz.getDisplayName(false);
                    } else {
                        className = defaultValue;
                    }
                }
            }
        }
        return className;
    }

    /**
     * Returns the player's current level in the ability as a decimal string. For an unregistered
     * player it returns the initial decoded value.
     */
    private String getAbilityLevel(Player player, Ability2 ability) {
        String abilityLevel = FileArchiver.decode("");
        if (OnlinePlayerRegistry.isRegistered(player.getUniqueId(), player.getName())) {
            PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
            int level;
            if (player != null) {
                level = holder.getLevelTracker().getLevel(ability);
                abilityLevel = String.valueOf(level);
            } else {
                abilityLevel = BlockDropInfo.decodeString("");
            }
        }
        return abilityLevel;
    }

    /**
     * Emits one configured symbol for each level from 1 to maxLevel, green where level >= i and
     * red otherwise. For example, level 2 with maxLevel 4 gives green, green, red, red. A maxLevel
     * of 0 or less gives an empty string, and a level above the maximum gives all green.
     */
    private String buildLevelBar(int level, int maxLevel) {
        final StringBuilder levelBar = new StringBuilder();
        for (int i = 1; i <= maxLevel; i++) {
            if (level >= i) {
                levelBar.append(ChatColor.GREEN).append(settings.getObject(FileArchiver.decode("")));
            } else {
                levelBar.append(ChatColor.RED).append(settings.getObject(BlockDropInfo.decodeString("")));
            }
        }
        return levelBar.toString();
    }

    /**
     * Rounds a stored double for display. Double.toString always produces a form such as "3.0",
     * which Integer.valueOf rejects with NumberFormatException. Values that do not contain the
     * marker string therefore end in RoundingUtil.roundTo with one place.
     */
    private Number simplifyNumber(Double input) {
        try {
            if (input.toString().contains(BlockDropInfo.decodeString(""))) {
                return input.intValue();
            }
            Integer.valueOf(input.toString());
            return input.intValue();
        } catch (NumberFormatException e) {
            return RoundingUtil.roundTo(1, input.doubleValue());
        }
    }

    public static String[] getRequestKeys() {
        return new String[]{BlockDropInfo.decodeString("")};
    }

    public String getIdentifier() {
        return FileArchiver.decode("");
    }

    public String getAuthor() {
        return BlockDropInfo.decodeString("");
    }

    public String getVersion() {
        return BlockDropInfo.decodeString("");
    }

    /**
     * Always true, so PlaceholderAPI registers this expansion without further checks.
     */
    public boolean canRegister() {
        return true;
    }

    @Override
    public final String onRequest(OfflinePlayer offlinePlayer, String placeholder) {
        if (offlinePlayer == null || !offlinePlayer.isOnline()) {
            return "";
        }
        Player player;
        if (!OnlinePlayerRegistry.isRegistered(offlinePlayer.getUniqueId(), offlinePlayer.getName()))
            return "";
        PlayerData holder = OnlinePlayerRegistry.getOrLoad(
                (player = offlinePlayer.getPlayer()).getUniqueId(), player.getName());

        // The fixed keys are tested before the ability loop. An ability id plus suffix that equals
        // a fixed key is therefore never reached.
        if (placeholder.equals(FileArchiver.decode(""))) {
            return getPlayerClass(player);
        }

        if (placeholder.equals("")) {
            if (!holder.getValues().containsKey(""))
                return BlockDropInfo.decodeString("");
            // The stored value is cast to Double and unboxed. A missing key is handled just above,
            // but a value of another type throws ClassCastException.
            double mana = (Double) OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getValues().get("");
            return String.valueOf(simplifyNumber(mana));
        }

        if (placeholder.equals(FileArchiver.decode(""))) {
            if (holder.getValues().containsKey(BlockDropInfo.decodeString(""))) {
                double manaRegenRate = (double) OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()).getValues().get(FileArchiver.decode(""));
                return String.valueOf(simplifyNumber(manaRegenRate));
            } else {
                return BlockDropInfo.decodeString("");
            }
        }

        if (placeholder.equals(FileArchiver.decode(""))) {
            return String.valueOf(PlayerStats.getMaxAbilitiesLimit(player));
        }

        if (placeholder.equals(BlockDropInfo.decodeString(""))) {
            // Each name is followed by a separator. The last two characters are then cut to drop
            // the trailing one, so for names A and B the result is A, separator, B.
            StringBuilder active = new StringBuilder();
            for (Ability temp : PlayerStats.getSelectedAbilities(player)) {
                active.append(temp.getName()).append(FileArchiver.decode(""));
            }
            // nothing selected: there is no trailing separator to cut off
            if (active.length() == 0) {
                return "";
            }
            return active.toString().substring(0, active.length() - 2);
        }

        // Each registered ability is checked against two suffixes, value first and then level. The
        // first ability whose id matches wins.
        for (Ability2 ability : AbilityRegistry.getAbilities()) {
            if (placeholder.equals(ability.getId() + BlockDropInfo.decodeString(""))) {
                return (getAbilityValue(player, ability));
            } else if (placeholder.equals(ability.getId() + FileArchiver.decode(""))) {
                return getAbilityLevel(player, ability);
            }
        }
        return null;
    }

    /**
     * Registering here means constructing the object is enough to make the placeholders active.
     */
    public AbilityPlaceholders() {
        defaultValue = Config.defaults.getString(FileArchiver.decode(""));
        register();
    }

}
