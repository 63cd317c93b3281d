/*
 * Registers a high-priority Bukkit listener that runs one trigger section's abilities when a
 * player's item breaks. Each event first passes a chain of early-return guards: metadata, ability
 * use, inactivity, location and a cancellable dispatch check. It then stores the broken item as
 * event data and registers a record. Abilities are then applied through the tracker, manager and
 * config in that order. Once the record is registered, every exit path calls runCallbacks with the
 * same key and level, so the two always stay paired.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemBreakEvent;

public final class ItemBreakListener implements Trigger {
    /**
     * Names this trigger answers to; the constructor adds one decoded name, and getNames hands out
     * this same list.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public ItemBreakListener(AbilityListener owner, TriggerSection abilityRef) {
        this.names.add(AbilityLoader.xorText(""));
        owner.registerListeners(new Listener(){

            @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
            public final void onItemBreak(PlayerItemBreakEvent event) {
                Player player = event.getPlayer();
                // A player carrying any of the metadata the owner checks for is skipped before
                // anything else is looked up.
                if (owner.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }
                if (!owner.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                // Player data is fetched only after the cheaper checks, since the remaining guards
                // and every later call need it.
                PlayerData playerData = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (owner.isInactiveFor(playerData)) {
                    return;
                }
                if (!owner.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityUseCancelled(playerData.getSession().getPlayer(), null, owner.getOwner(), playerData, ConfigValueParser.xorReverse(""))) {
                    return;
                }
                // An empty entity array: no entities are involved in an item break, and the same
                // array is shared by all three apply calls.
                Entity[] trackedEntities = new Entity[]{};
                // The level is computed once and reused for the stored data, the record, every
                // apply call and each callback.
                int level = abilityRef.nextDepth("", playerData);
                // The broken item is stored under the section key plus a decoded suffix, with zero
                // numeric values and no entities, before any ability runs.
                owner.getOwner().getSettings().storeEventData(abilityRef.getKey() + VersionChecker.decodeString(""), 0.0, 0.0, null, player, event.getBrokenItem(), null, null, level);
                owner.registerRecord(abilityRef.getKey(), "", level);
                // If the tracker rejects the section, manager and config are skipped, but the
                // callbacks still run to close the record.
                if (!owner.getTracker().applyAbilities(abilityRef, ItemBreakListener.this, playerData, player, 0.0, null, null, -1.0, trackedEntities, null, null, null, level, ConfigValueParser.xorReverse(""))) {
                    owner.runCallbacks(abilityRef.getKey(), "", player, level);
                    return;
                }
                if (!owner.canTrigger(playerData, abilityRef)) {
                    owner.runCallbacks(abilityRef.getKey(), "", player, level);
                    return;
                }
                // Manager and config apply in this order, both with the same level and shared
                // empty entity array.
                owner.getManager().applyAbilities(abilityRef, ItemBreakListener.this, playerData, player, null, null, trackedEntities, 0.0, null, null, -1.0, null, null, null, null, level, VersionChecker.decodeString(""));
                owner.getConfig().applyAbilities(abilityRef, ItemBreakListener.this, playerData, player, null, null, trackedEntities, null, null, null, level, ConfigValueParser.xorReverse(""));
                owner.runCallbacks(abilityRef.getKey(), "", player, level);
            }
        });
    }

}
