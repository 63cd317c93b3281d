/*
 * Defines a trigger for explosions of fireballs shot by players. On construction it records two
 * trigger names and registers an anonymous listener. That listener runs a chain of guards on the
 * fireball's metadata and on the shooter, then stores event data under a record id. It then passes
 * the event, with the fireball as the only target, to three ability-applying components in turn:
 * tracker, manager and config. Callbacks run at the end.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public final class FireballExplodeListener implements Trigger {

    /**
     * getNames returns this list itself, so changes a caller makes to it show up here.
     */
    private final ArrayList<String> allowedNames;

    public FireballExplodeListener(AbilityListener abilityListener, SubTriggerSection abilityLoader) {
        this.allowedNames = new ArrayList<String>();
        this.allowedNames.add(Settings.decode(""));
        this.allowedNames.add(CacheRefreshScheduler.unscramble(""));

        abilityListener.registerListeners(new Listener() {
            // With ignoreCancelled set, Bukkit skips this handler for explosions already cancelled
            // by handlers that ran earlier. HIGH runs after the LOWEST, LOW and NORMAL handlers.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityExplode(EntityExplodeEvent event) {
                // must be fireball shot by a player
                if (!(event.getEntity() instanceof Fireball)) return;
                if (!(((Fireball) event.getEntity()).getShooter() instanceof Player)) return;

                Player shooter = (Player) ((Fireball) event.getEntity()).getShooter();

                // Returns early unless the metadata check on the fireball for this trigger's tag,
                // name and shooter succeeds.
                if (!abilityListener.checkAndClearMetadata(event.getEntity(), abilityLoader.getTag(),
                        abilityLoader.getName4(), shooter.getName(), false))
                {
                    return;
                }
                // Any metadata on the shooter ends handling, as does an unregistered shooter or
                // one that is not allowed to use abilities.
                if (abilityListener.hasAnyMetadata(new Entity[]{shooter})) return;
                if (!abilityListener.isRegistered(shooter)) return;
                if (!abilityListener.canUseAbility(shooter.getUniqueId(), shooter.getName())) return;

                PlayerData holder = OnlinePlayerRegistry.getOrLoad(shooter.getUniqueId(), shooter.getName());
                if (abilityListener.isInactiveFor(holder)) return;
                if (!abilityListener.isAllowedAt(shooter, event.getLocation())) return;

                int recordId = abilityListener.getMetadataInt(event.getEntity(), abilityLoader.getTag(), shooter.getName(), true);
                // A recordId of -144 ends handling here. Any other value is used as the id for
                // storage, registration, the three stages and the callbacks.
                if (recordId == -144) return;

                // Event data is stored under a key made of the tag, a separator and the name,
                // together with recordId. This happens before any stage runs.
                abilityListener.getOwner().getSettings().storeEventData(
                        abilityLoader.getTag() + AbilityBackendSelector.decrypt("") + abilityLoader.getName4(),
                        0.0, 0.0, null,
                        shooter, null, null, null, recordId);

                abilityListener.registerRecord(abilityLoader.getTag(), abilityLoader.getName4(), recordId);

                Entity[] targets = {event.getEntity()};

                // If the tracker returns false, the manager and config stages are skipped, but
                // callbacks still run for this record.
                if (!abilityListener.getTracker().applyAbilities(
                        abilityLoader, FireballExplodeListener.this, holder,
                        holder.getSession().getPlayer(),
                        0.0, null, null, -1.0,
                        targets, null, event, null,
                        recordId, FileArchiver.decode("")))
                {
                    abilityListener.runCallbacks(abilityLoader.getTag(), abilityLoader.getName4(), shooter, recordId);
                    return;
                }

                abilityListener.getManager().applyAbilities(
                        abilityLoader, FireballExplodeListener.this, holder,
                        holder.getSession().getPlayer(),
                        null, event, targets,
                        0.0, null, null, -1.0,
                        null, null, null, null,
                        recordId, AbilityBackendSelector.decrypt(""));

                abilityListener.getConfig().applyAbilities(
                        abilityLoader, FireballExplodeListener.this, holder,
                        holder.getSession().getPlayer(),
                        null, null, targets, null,
                        event, null, recordId,
                        FileArchiver.decode(""));

                // Both paths that reach registerRecord end with runCallbacks for the same
                // recordId.
                abilityListener.runCallbacks(abilityLoader.getTag(), abilityLoader.getName4(), shooter, recordId);
            }
        });
    }

    @Override
    public final ArrayList<String> getNames() {
        return this.allowedNames;
    }
}
