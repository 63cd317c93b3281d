/*
 * Trigger built on two listeners that act on the same projectile. When a player's projectile hits,
 * a series of checks runs and, if all pass, the holder and level are stored as metadata on the
 * projectile. When that tagged projectile then damages an entity, the second listener reads them
 * back, records the event, applies abilities through tracker, manager and config, runs callbacks
 * and removes the tag. Both listeners build the metadata key the same way, from fixed text, the
 * section tag and the section name, which ties them together.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public final class ProjectileDamageHandler implements Trigger {

    private final ArrayList<String> abilityNames = new ArrayList<>();

    @Override
    public final ArrayList<String> getNames() {
        return abilityNames;
    }

    public ProjectileDamageHandler(AbilityListener listener, SubTriggerSection abilityEvent) {
        abilityNames.add(ConfigFile.unscramble(""));
        abilityNames.add(ConfigKeyFilter.xorText(""));
        abilityNames.add(ConfigFile.unscramble(""));
        listener.registerListeners(new Listener() {

            @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
            public final void onProjectileHit(ProjectileHitEvent event) {
                // Projectiles not shot by a player are ignored.
                if (!(event.getEntity().getShooter() instanceof Player)) return;
                final Player shooter = ((Player) event.getEntity().getShooter());

                // The section's own metadata check on the projectile must pass before any player
                // checks run.
                if (!listener.checkAndClearMetadata(event.getEntity(), abilityEvent.getTag(), abilityEvent.getName4(), shooter.getName(), false)) return;

                if (!listener.isRegistered(shooter)) return;
                if (listener.hasAnyMetadata(new Entity[] {shooter})) return;
                if (!listener.canUseAbility(shooter.getUniqueId(), shooter.getName())) return;
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(shooter.getUniqueId(), shooter.getName());
                if (listener.isInactiveFor(holder)) return;

                if (!listener.isAllowedAt(shooter, event.getEntity().getLocation())) return;

                final int metadataValue;

                // A result of -144 ends the handler without tagging, so the damage listener will
                // later ignore this projectile.
                if ((metadataValue = listener.getMetadataInt(event.getEntity(), abilityEvent.getTag(), shooter.getName(), false)) == -144) return;

                // Remember the holder and level on the projectile for the damage handler
                event.getEntity().setMetadata(PlayerTicker.decodeXorString("")+abilityEvent.getTag()+AbilityModule2.decodeString("")+abilityEvent.getName4(), new FixedMetadataValue(AdvancedAbilities.getInstance(), new Object[] {holder,metadataValue}));
            }

            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
                // Only projectiles shot by players qualify, and of those only the ones the hit
                // listener tagged.
                if (!(event.getDamager() instanceof Projectile)||!(((Projectile) event.getDamager()).getShooter() instanceof Player))
                    return;

                if (!event.getDamager().hasMetadata(PlayerTicker.decodeXorString("")+abilityEvent.getTag()+AbilityModule2.decodeString("")+abilityEvent.getName4()))
                    return;

                // The first metadata value is taken; its array holds the holder and then the
                // level, the order the hit listener stored them in.
                MetadataValue value = event.getDamager().getMetadata(PlayerTicker.decodeXorString("")+abilityEvent.getTag()+AbilityModule2.decodeString("")+abilityEvent.getName4()).get(0);
                Object[] data = (Object[]) value.value();
                final PlayerData holder = (PlayerData) data[0];
                // The player comes from the stored holder's session, not from the shooter of this
                // event.
                final Player player = holder.getSession().getPlayer();
                final int abilityLevel = (int) data[1];

                // This location check uses the damaged entity, while the hit check used the
                // projectile.
                if (!listener.isAllowedAt(player, event.getEntity().getLocation())) return;

                // Event data stores the damage as its second number, under the section tag plus
                // the name.
                listener.getOwner().getSettings().storeEventData(abilityEvent.getTag()+PlayerTicker.decodeXorString("")+abilityEvent.getName4(), 0.0D, event.getDamage(), null, player, null, null, null, abilityLevel);
                listener.registerRecord(abilityEvent.getTag(), abilityEvent.getName4(), abilityLevel);
                // Targets: the projectile first, the damaged entity second.
                final Entity[] targetList = new Entity[] {event.getDamager(), event.getEntity()};

                // When the tracker refuses, callbacks still run but manager and config are
                // skipped, and the early return leaves the tag on the projectile.
                if (!listener.getTracker().applyAbilities(
                        abilityEvent,
                        ProjectileDamageHandler.this,
                        holder,
                        player,
                        event.getDamage(),
                        event.getCause(),
                        null,
                        -1.0D,
                        targetList,
                        null,
                        event, null, abilityLevel, AbilityModule2.decodeString(""))) {
                    listener.runCallbacks(abilityEvent.getTag(), abilityEvent.getName4(), player, abilityLevel);
                    return;
                }

                // The manager also receives the victim's last damage cause along with this event's
                // cause.
                listener.getManager().applyAbilities(
                        abilityEvent,
                        ProjectileDamageHandler.this,
                        holder,
                        player,
                        null,
                        event,
                        targetList,
                        (double) event.getDamage(),
                        event.getEntity().getLastDamageCause(),
                        event.getCause(),
                        -1.0D,
                        null,
                        null, null, null, abilityLevel, PlayerTicker.decodeXorString(""));
        listener.getConfig().applyAbilities(abilityEvent, ProjectileDamageHandler.this, holder, player, event, null, targetList, null, event, null, abilityLevel, AbilityModule2.decodeString(""));

        listener.runCallbacks(abilityEvent.getTag(), abilityEvent.getName4(), player, abilityLevel);


        // With the tag removed, this listener ignores any later damage by the same projectile.
        event.getEntity().removeMetadata(PlayerTicker.decodeXorString("")+abilityEvent.getTag()+AbilityModule2.decodeString("")+abilityEvent.getName4(), AdvancedAbilities.getInstance());
            }
        });
    }
}
