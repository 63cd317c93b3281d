/*
 * Hooks two Bukkit listeners, one for ability level purchases and one for RPG level-ups, and both
 * run the same chain. Each drops events for other ability ids and runs the player, permission,
 * activity, location and cancellation checks. It then takes a depth id, stores the event data and
 * registers a record under the loader's key. The tracker is offered the loader's abilities, and
 * only if it and canTrigger both accept are the manager and config stages applied. Every path past
 * registerRecord ends in runCallbacks with the same depth id.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.AbilityLevelPurchaseEvent;
import be.fenririo.api.advancedabilities.ability.event.AbilityRpgLevelUpEvent;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class AbilityLevelListener implements Trigger {
    /**
     * Holds the one id added in the constructor; getNames returns this same list object, so a
     * caller's changes to it are seen here.
     */
    private final ArrayList<String> abilityIds = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.abilityIds;
    }

    /**
     * Both listeners are registered while the object is built; they keep listener and loader and
     * consult them on every event.
     */
    public AbilityLevelListener(final AbilityListener listener, final TriggerSection loader) {
        this.abilityIds.add(AbilityEvents.unscramble(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.NORMAL)
            public final void onLevelPurchase(final AbilityLevelPurchaseEvent event) {
                // Only events whose ability id equals the owning ability's prefix go further;
                // every other event returns before any lookup.
                if (!event.getAbilityId().equals(listener.getOwner().getPrefix())) {
                    return;
                }

                final Player player = event.getPlayer();

                if (listener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }

                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }

                // Player data is fetched only after the metadata and permission checks pass, and
                // the activity check below needs it.
                final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

                if (listener.isInactiveFor(data)) {
                    return;
                }

                if (!listener.isAllowedAt(player, player.getLocation())) {
                    return;
                }

                // The cancellation check runs before a depth id is taken, so a cancelled use
                // stores no event data and registers no record.
                if (AbilityEventDispatcher.isAbilityUseCancelled(data.getSession().getPlayer(), null, listener.getOwner(), data, FileArchiver.decode(""))) {
                    return;
                }

                final Entity[] entities = new Entity[0];
                // One depth id per event links storeEventData, registerRecord, every apply stage
                // and runCallbacks.
                final int depthId = loader.nextDepth("", data);
                final StringHolder eventLabel = new StringHolder(BaseAbility2.decode(""));
                // The stored key is the loader's key followed by a suffix; insert(0, ...) on an
                // empty builder acts like append.
                listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, loader.getKey()).append(FileArchiver.decode("")).toString(), 0.0, 0.0, null, player, null, null, eventLabel, depthId);
                listener.registerRecord(loader.getKey(), "", depthId);

                // A refusal from the tracker skips canTrigger, manager and config but still runs
                // the callbacks for the record registered above.
                if (!listener.getTracker().applyAbilities(loader, AbilityLevelListener.this, data, player, 0.0, null, null, -1.0, entities, null, null, eventLabel, depthId, BaseAbility2.decode(""))) {
                    listener.runCallbacks(loader.getKey(), "", player, depthId);

                    return;
                }

                // canTrigger is consulted only once the tracker has accepted; a refusal here also
                // ends with the callbacks.
                if (!listener.canTrigger(data, loader)) {
                    listener.runCallbacks(loader.getKey(), "", player, depthId);

                    return;
                }

                // Manager runs before config, and both get the same label holder and depth id the
                // tracker saw.
                listener.getManager().applyAbilities(loader, AbilityLevelListener.this, data, player, null, null, entities, 0.0, null, null, -1.0, null, null, eventLabel, null, depthId, FileArchiver.decode(""));
                listener.getConfig().applyAbilities(loader, AbilityLevelListener.this, data, player, null, null, entities, null, null, eventLabel, depthId, BaseAbility2.decode(""));
                // Normal completion runs the callbacks too, so each handled event reaches
                // runCallbacks exactly once after registerRecord.
                listener.runCallbacks(loader.getKey(), "", player, depthId);
            }
        });

        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.NORMAL)
            public final void onRpgLevelUp(final AbilityRpgLevelUpEvent event) {
                // Same chain as the purchase handler; only the event type and the codec used for
                // the labels and key suffix differ.
                if (!event.getAbilityId().equals(listener.getOwner().getPrefix())) {
                    return;
                }

                final Player player = event.getPlayer();

                if (listener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }

                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }

                final PlayerData data = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

                if (listener.isInactiveFor(data)) {
                    return;
                }

                if (!listener.isAllowedAt(player, player.getLocation())) {
                    return;
                }

                if (AbilityEventDispatcher.isAbilityUseCancelled(data.getSession().getPlayer(), null, listener.getOwner(), data, BossBarHelper.decodeString(""))) {
                    return;
                }

                final Entity[] entities = new Entity[0];
                final int depthId = loader.nextDepth("", data);
                final StringHolder eventLabel = new StringHolder(AbilityHolder.unscramble(""));
                listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, loader.getKey()).append(BossBarHelper.decodeString("")).toString(), 0.0, 0.0, null, player, null, null, eventLabel, depthId);
                listener.registerRecord(loader.getKey(), "", depthId);

                if (!listener.getTracker().applyAbilities(loader, AbilityLevelListener.this, data, player, 0.0, null, null, -1.0, entities, null, null, eventLabel, depthId, AbilityHolder.unscramble(""))) {
                    listener.runCallbacks(loader.getKey(), "", player, depthId);

                    return;
                }

                if (!listener.canTrigger(data, loader)) {
                    listener.runCallbacks(loader.getKey(), "", player, depthId);

                    return;
                }

                listener.getManager().applyAbilities(loader, AbilityLevelListener.this, data, player, null, null, entities, 0.0, null, null, -1.0, null, null, eventLabel, null, depthId, BossBarHelper.decodeString(""));
                listener.getConfig().applyAbilities(loader, AbilityLevelListener.this, data, player, null, null, entities, null, null, eventLabel, depthId, AbilityHolder.unscramble(""));
                listener.runCallbacks(loader.getKey(), "", player, depthId);
            }
        });
    }
}
