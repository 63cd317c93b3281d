/*
 * Trigger that runs the ability pipeline when a player starts sprinting. Its constructor registers
 * a listener that ignores sprint-stop toggles and runs the player through the listener's metadata,
 * canUseAbility, isInactiveFor, isAllowedAt and cancellation checks. It then stores event data and
 * runs the tracker, manager and config appliers.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public final class SprintAbility
implements Trigger {
    private final ArrayList<String> abilityNames = new ArrayList<String>();

    @Override
    public ArrayList<String> getNames() {
        return this.abilityNames;
    }

    public SprintAbility(final AbilityListener abilityListener, final TriggerSection abilityFile2) {
        this.abilityNames.add(Abilities.decodeString(""));
        abilityListener.registerListeners(new Listener(){

            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onToggleSprint(PlayerToggleSprintEvent playerToggleSprintEvent) {
                Player player = playerToggleSprintEvent.getPlayer();
                // isSprinting gives the state being switched to, so only a switch into sprinting
                // continues and stopping a sprint returns here.
                if (!playerToggleSprintEvent.isSprinting()) {
                    return;
                }
                if (abilityListener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }
                if (!abilityListener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                PlayerData abilityHolder2 = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (abilityListener.isInactiveFor(abilityHolder2)) {
                    return;
                }
                if (!abilityListener.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityCallCancelled(abilityHolder2.getSession().getPlayer(), null, abilityListener.getOwner(), abilityHolder2, AbilityInfo.xorReverse(""))) {
                    return;
                }
                Entity[] entityArray = new Entity[]{};
                // The depth from nextDepth is passed to every later call for this firing.
                int n = abilityFile2.nextDepth("", abilityHolder2);
                // Unlike the chat trigger, no message slot is filled; only the key suffix, player
                // and depth are stored.
                abilityListener.getOwner().getSettings().storeEventData(abilityFile2.getKey() + AbilityBackendSelector.decrypt(""), 0.0, 0.0, null, player, null, null, null, n);
                abilityListener.registerRecord(abilityFile2.getKey(), "", n);
                // The manager and config appliers run only when the tracker returns true and
                // canTrigger agrees. canTrigger is not evaluated when the tracker returns false.
                if (abilityListener.getTracker().applyAbilities(abilityFile2, SprintAbility.this, abilityHolder2, player, 0.0, null, null, -1.0, entityArray, null, playerToggleSprintEvent, null, n, AbilityInfo.xorReverse("")) && abilityListener.canTrigger(abilityHolder2, abilityFile2)) {
                    abilityListener.getManager().applyAbilities(abilityFile2, SprintAbility.this, abilityHolder2, player, null, playerToggleSprintEvent, entityArray, 0.0, null, null, -1.0, null, null, null, null, n, AbilityBackendSelector.decrypt(""));
                    abilityListener.getConfig().applyAbilities(abilityFile2, SprintAbility.this, abilityHolder2, player, null, null, entityArray, null, playerToggleSprintEvent, null, n, AbilityInfo.xorReverse(""));
                    abilityListener.runCallbacks(abilityFile2.getKey(), "", player, n);
                    return;
                }
                // Reached when the gate fails, so both paths end with the same runCallbacks call.
                abilityListener.runCallbacks(abilityFile2.getKey(), "", player, n);
            }
        });
    }
}
