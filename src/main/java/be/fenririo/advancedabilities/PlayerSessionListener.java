/*
 * Links Bukkit player session events to the plugin's session manager, which is fetched once from
 * the plugin instance at construction. Login (HIGH) registers the player only when the login
 * result is ALLOWED. Join (LOW) hands the player to the manager. Quit (LOWEST) schedules a restore
 * by UUID and name.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerSessionListener extends AbilityModule
{
    private final PlayerSessionManager dataManager;
    
    public PlayerSessionListener() {
        this.dataManager = AdvancedAbilities.getInstance().getSessionManager();
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public final void onPlayerQuit(final PlayerQuitEvent playerQuitEvent) {
        // When the event has no player, the restore is still scheduled, with null id and name.
        if (playerQuitEvent.getPlayer() != null) {
            this.dataManager.scheduleRestore(playerQuitEvent.getPlayer().getUniqueId(), playerQuitEvent.getPlayer().getName(), false, true);
        }
        else {
            this.dataManager.scheduleRestore(null, null, false, true);
        }
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public final void onPlayerJoin(final PlayerJoinEvent playerJoinEvent) {
        // Runs after onPlayerLogin, because Bukkit fires the login event before the join event.
        this.dataManager.onPlayerQuit(playerJoinEvent.getPlayer());
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public final void onPlayerLogin(final PlayerLoginEvent playerLoginEvent) {
        // Denied logins are skipped, so addPlayer and onPlayerJoin run only for players who will
        // actually join.
        if (playerLoginEvent.getResult() == PlayerLoginEvent.Result.ALLOWED) {
            this.dataManager.addPlayer(playerLoginEvent.getPlayer().getUniqueId(), playerLoginEvent.getPlayer().getName());
            this.dataManager.onPlayerJoin(playerLoginEvent.getPlayer());
        }
    }
}
