/*
 * Runs a configured trigger section for a player through a chain of gates, then applies abilities
 * in stages. activate checks permission by id and name, loads the player's data and rejects
 * inactive players, disallowed locations and cancelled use events. It then reserves a depth,
 * stores event data and registers a record under the section key. The tracker's abilities are
 * applied first; the manager's and config's abilities are applied only if that succeeds and the
 * trigger may fire. Callbacks for the key run on both the early-stop path and the full path.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class CommandAbilityActivator implements Trigger, CommandExecutor {

    private final TriggerSection settings;

    private final AbilityListener manager;

    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public final ArrayList<String> getNames() {
        return names;
    }

    public final void activate(Player player) {
        // Each failed gate returns before any event data or record is stored, so no callbacks run
        // for it.
        if (!manager.canUseAbility(player.getUniqueId(), player.getName()))
            return;
        PlayerData loggedPlayer = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (manager.isInactiveFor(loggedPlayer))
            return;
        if (!manager.isAllowedAt(player, player.getLocation()))
            return;
        if (AbilityEventDispatcher.isAbilityUseCancelled(loggedPlayer.getSession().getPlayer(), null, manager.getOwner(), loggedPlayer, PlayerHolder.decodeString("")))
            return;
        int depth = settings.nextDepth("", loggedPlayer);
        // Passed empty to all three apply calls, so this activator supplies no targets.
        Entity[] validTargets = new Entity[0];
        manager.getOwner().getSettings().storeEventData(settings.getKey() + BossBarHelper.decodeString(""), 0, 0, null, player,
                null, null, null, depth);
        manager.registerRecord(settings.getKey(), "", depth);
        if (!manager.getTracker().applyAbilities(settings, this, loggedPlayer, player, 0, null, null, -1, validTargets, null, null, null, depth, PlayerHolder.decodeString("")) ||
                !manager.canTrigger(loggedPlayer, settings)) {
            manager.runCallbacks(settings.getKey(), "", player, depth);
            return;
        }
        manager.getManager().applyAbilities(settings, this, loggedPlayer, player, null, null, validTargets, 0, null, null, -1, null, null, null, null, depth, BossBarHelper.decodeString(""));
        manager.getConfig().applyAbilities(settings, this, loggedPlayer, player, null, null, validTargets, null, null, null, depth, PlayerHolder.decodeString(""));
        manager.runCallbacks(settings.getKey(), "", player, depth);
    }

    public CommandAbilityActivator(AbilityListener manager, TriggerSection settings) {
        this.names.add(BossBarHelper.decodeString(""));
        this.manager = manager;
        this.settings = settings;
    }
}
