/*
 * Static registry of PlayerData held in one shared HashSet. Every lookup matches by UUID when the
 * server runs in online mode and by name otherwise. On a miss, find logs a warning and returns
 * null, getOrLoad loads the player through the session manager, and isRegistered returns false.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;

public final class OnlinePlayerRegistry {

    private static final HashSet<PlayerData> players = new HashSet<>();

    /**
     * Online mode is read once when the class initializes, so every later lookup uses that
     * setting.
     */
    private static final boolean onlineMode = Bukkit.getOnlineMode();

    /**
     * The plugin instance is captured when the class loads; getOrLoad uses it to reach the session
     * manager.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public static void unregister(PlayerData loggedPlayer) {
        players.remove(loggedPlayer);
    }

    public static PlayerData find(UUID uuid, String name) {
        for (PlayerData logged : getPlayers()) {
            if (onlineMode) {
                if (Objects.equals(logged.getPlayerId(), uuid))
                    return logged;
            } else {
                // Name matching uses String.equals, so it is case-sensitive.
                if (logged.getName3().equals(name))
                    return logged;
            }
        }
        AdvancedAbilities.getInstance().getPluginLogger().log(PluginLogger.LoggerType.WARNING, ConfigValueParser.xorReverse("")
                + name + AbstractOrdered.decodeString("") + uuid.toString() + ConfigValueParser.xorReverse(""));
        return null;
    }

    public static PlayerData getOrLoad(UUID uuid, String name) {
        for (PlayerData logged : getPlayers()) {
            if (onlineMode) {
                if (Objects.equals(logged.getPlayerId(), uuid))
                    return logged;
            } else {
                if (logged.getName3().equals(name))
                    return logged;
            }
        }
        // No registered entry matched, so the player is loaded through the session manager using
        // both name and UUID.
        return plugin.getSessionManager().loadPlayer(name, uuid);
    }

    public static boolean isRegistered(UUID uuid, String name) {
        for (PlayerData logged : getPlayers()) {
            if (onlineMode) {
                if (Objects.equals(logged.getPlayerId(), uuid))
                    return true;
            } else {
                if (logged.getName3().equals(name))
                    return true;
            }
        }
        return false;
    }

    public static void clear() {
        players.clear();
    }

    /**
     * Returns the live set itself, so changes made by callers change the registry.
     */
    public static HashSet<PlayerData> getPlayers() {
        return players;
    }

    /**
     * The HashSet ignores an entry that is equal to one already present, as judged by PlayerData's
     * equals and hashCode.
     */
    public static void register(PlayerData loggedPlayer) {
        players.add(loggedPlayer);
    }
}
