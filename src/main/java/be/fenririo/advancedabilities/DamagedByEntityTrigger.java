/*
 * Runs the ability pipeline when a player is damaged by another entity, with the damager passed as
 * the only entity. Its gates are stricter than DamageTakenTrigger's: it also requires
 * isRegistered. When the damager is a player, that player must not be allied with the victim and
 * must stand somewhere allowed. The damage goes into the second numeric slot of the stored event
 * data, with 0.0 in the first. The pipeline order is the usual one: tracker, then manager and
 * config when canTrigger agrees, then callbacks.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class DamagedByEntityTrigger implements Trigger {
    /**
     * Two fixed strings, one from EconomyHook and one from CommandStrings, reported by getNames.
     */
    private final ArrayList<String> hookNames = new ArrayList();

    public DamagedByEntityTrigger(AbilityListener listener, final TriggerSection loader2) {
        this.hookNames.add(EconomyHook.decryptString(""));
        this.hookNames.add(CommandStrings.decode(""));
        // A final alias for the listener, captured by the anonymous class below.
        final AbilityListener listener2 = listener;
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityDamage(EntityDamageByEntityEvent event) {
                // Only player victims are handled; every other case leaves the method without
                // doing anything.
                if (event.getEntity() instanceof Player) {
                    Player player = (Player) event.getEntity();
                    if (listener2.hasAnyMetadata(new Entity[]{player}))
                        return;
                    // This trigger also requires the victim to be registered with the listener.
                    if (!listener2.isRegistered(player))
                        return;

                    if (!listener2.canUseAbility(player.getUniqueId(), player.getName()))
                        return;

                    PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());

                    if (listener2.isInactiveFor(holder))
                        return;
                    if (!listener2.isAllowedAt(player, player.getLocation()))
                        return;
                    // A player damager cancels the trigger if allied with the victim or standing
                    // where the listener disallows it. Mobs, projectiles and other non-player
                    // damagers pass this check.
                    if (event.getDamager() instanceof Player && (listener2.areAllied(player, (Player) event.getDamager())
                            || !listener2.isAllowedAt((Player) event.getDamager(), event.getDamager().getLocation())))
                        return;
                    // The player comes from the holder's session rather than the event, and the
                    // event's own entity, the victim, is given as the target.
                    if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), event.getEntity(),
                            listener2.getOwner(), holder, FileArchiver.decode("")))
                        return;

                    // The damager is the only entity passed on to the abilities.
                    Entity[] args2 = {event.getDamager()};
                    int d = loader2.nextDepth("", holder);
                    // Unlike DamageTakenTrigger, the first numeric slot is 0.0 and the raw damage
                    // goes in the second.
                    listener2.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, loader2.getKey())
                            .append(AbilityTargets.decodeString("")).toString(), 0.0, event.getDamage(), null, player, null, null, null, d);

                    listener2.registerRecord(loader2.getKey(), "", d);
                    // Damage and cause come straight from the event, and the event is passed as
                    // the cancellable; canTrigger is only asked when the tracker returns true.
                    if (listener2.getTracker().applyAbilities(loader2, DamagedByEntityTrigger.this, holder, player, event.getDamage(),
                            event.getCause(), null, -1.0D, args2, null, event, null, d, FileArchiver.decode("")) && listener2
                            .canTrigger(holder, loader2)) {
                        listener2.getManager().applyAbilities(loader2, DamagedByEntityTrigger.this, holder, player, null, event, args2, event.getDamage(), event,
                                event.getCause(), -1.0D, null, null, null, null, d, AbilityTargets.decodeString(""));
                        listener2.getConfig().applyAbilities(loader2, DamagedByEntityTrigger.this, holder, player, event, null, args2, null, event, null, d, FileArchiver.decode(""));
                        // Callbacks run in both branches, so they follow every activation that
                        // reached this point.
                        listener2.runCallbacks(loader2.getKey(), "", player, d);

                    } else {
                        listener2.runCallbacks(loader2.getKey(), "", player, d);
                    }
                }
            }
        });
    }

    @Override
    public ArrayList<String> getNames() {
        return this.hookNames;
    }
}
