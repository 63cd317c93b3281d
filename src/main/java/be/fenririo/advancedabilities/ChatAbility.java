/*
 * Trigger that feeds chat messages into the ability pipeline. Its constructor registers a listener
 * whose handler runs the sender through several checks, stores the chat message as event data, and
 * then runs the ability appliers. The tracker's applyAbilities acts as a gate, so the manager and
 * config stages run only when it returns true and canTrigger allows. Every event that passes the
 * early checks reaches runCallbacks exactly once, whichever branch it takes.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatAbility
implements Trigger {
    private final ArrayList<String> abilityNames = new ArrayList<String>();

    public ChatAbility(final AbilityListener abilityListener, final TriggerSection abilityFile2) {
        this.abilityNames.add(AbilityEvents.unscramble(""));
        abilityListener.registerListeners(new Listener(){

            // HIGH priority with ignoreCancelled skips chat events already cancelled by earlier
            // listeners. AsyncPlayerChatEvent can fire off the main server thread, so everything
            // this handler calls may run on that thread.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onChat(AsyncPlayerChatEvent asyncPlayerChatEvent) {
                Player player = asyncPlayerChatEvent.getPlayer();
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
                // If any listener cancels the ability call, the handler stops before it writes any
                // event data or record.
                if (AbilityEventDispatcher.isAbilityCallCancelled(abilityHolder2.getSession().getPlayer(), null, abilityListener.getOwner(), abilityHolder2, FileArchiver.decode(""))) {
                    return;
                }
                Entity[] entityArray = new Entity[]{};
                // The depth from nextDepth is passed to storeEventData, registerRecord, every
                // applyAbilities call and runCallbacks, which ties them to this one firing.
                int n = abilityFile2.nextDepth("", abilityHolder2);
                abilityListener.getOwner().getSettings().storeEventData(abilityFile2.getKey() + VersionChecker.decodeString(""), 0.0, 0.0, null, player, null, asyncPlayerChatEvent.getMessage(), null, n);
                abilityListener.registerRecord(abilityFile2.getKey(), "", n);
                if (abilityListener.getTracker().applyAbilities(abilityFile2, ChatAbility.this, abilityHolder2, player, 0.0, null, null, -1.0, entityArray, null, asyncPlayerChatEvent, null, n, FileArchiver.decode("")) && abilityListener.canTrigger(abilityHolder2, abilityFile2)) {
                    abilityListener.getManager().applyAbilities(abilityFile2, ChatAbility.this, abilityHolder2, player, null, asyncPlayerChatEvent, entityArray, 0.0, null, null, -1.0, null, null, null, null, n, VersionChecker.decodeString(""));
                    abilityListener.getConfig().applyAbilities(abilityFile2, ChatAbility.this, abilityHolder2, player, null, null, entityArray, null, asyncPlayerChatEvent, null, n, FileArchiver.decode(""));
                    abilityListener.runCallbacks(abilityFile2.getKey(), "", player, n);
                    return;
                }
                abilityListener.runCallbacks(abilityFile2.getKey(), "", player, n);
            }
        });
    }

    @Override
    public ArrayList<String> getNames() {
        return this.abilityNames;
    }
}
