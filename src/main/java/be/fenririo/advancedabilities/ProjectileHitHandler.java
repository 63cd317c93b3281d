/*
 * Turns a projectile hit into an ability trigger, but only for projectiles shot by a player that
 * pass a metadata check for this trigger's tag and name. The handler then checks that the shooter
 * is registered, carries no blocking metadata, may use abilities, has active data and is allowed
 * at the projectile's location. After that, it reads the activation depth stored on the
 * projectile. It then follows the record, tracker, manager, config and callback sequence, passing
 * the projectile as the only target entity and its last damage, if any, as the damage value.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ProjectileHitHandler implements Trigger {
   /**
    * Two names are added in the constructor, so this trigger answers to either.
    */
   private final ArrayList<String> names = new ArrayList();

   @Override
   public final ArrayList<String> getNames() {
      return this.names;
   }

   public ProjectileHitHandler(final AbilityListener abilityListener, final SubTriggerSection loader) {
      this.names.add(Abilities.decodeString(""));
      this.names.add(ConfigKeyFilter.xorText(""));
      abilityListener.registerListeners(new Listener() {
         @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onProjectileHit(ProjectileHitEvent event) {
            // A non-player or null shooter fails this instanceof test, and the hit is ignored.
            if (event.getEntity().getShooter() instanceof Player) {
               Player shooter = (Player)event.getEntity().getShooter();
               // Only projectiles whose metadata matches this trigger's tag and name for this
               // shooter continue.
               if (!abilityListener.checkAndClearMetadata(event.getEntity(), loader.getTag(), loader.getName4(), shooter.getName(), false)) {
                  return;
               } else if (!abilityListener.isRegistered(shooter)) {
                  return;
               } else if (abilityListener.hasAnyMetadata(new Entity[]{shooter})) {
                  return;
               } else if (!abilityListener.canUseAbility(shooter.getUniqueId(), shooter.getName())) {
                  return;
               } else {
                  PlayerData holder;
                  if (abilityListener.isInactiveFor(holder = OnlinePlayerRegistry.getOrLoad(shooter.getUniqueId(), shooter.getName()))) {
                     return;
                  } else if (!abilityListener.isAllowedAt(shooter, event.getEntity().getLocation())) {
                     return;
                  } else {
                     int depth;
                     // A depth of -144 from the metadata lookup ends handling before any event
                     // data is stored.
                     if ((depth = abilityListener.getMetadataInt(event.getEntity(), loader.getTag(), shooter.getName(), false)) == -144) {
                        return;
                     } else {
                        abilityListener.getOwner().getSettings().storeEventData(loader.getTag() + AbilityModule2.decodeString("") + loader.getName4(), 0.0, 0.0, null, shooter, null, null, null, depth);
                        abilityListener.registerRecord(loader.getTag(), loader.getName4(), depth);
                        // The hit projectile is the sole target entity handed to every apply call.
                        Entity[] entities = new Entity[]{event.getEntity()};
                        // getLastDamageCause may be null here; damage then falls back to 0.0 and
                        // the cause to null. Unlike the action trigger, only the tracker's result
                        // gates the manager and config, and canTrigger is not consulted.
                        if (!abilityListener.getTracker().applyAbilities(loader, ProjectileHitHandler.this, holder, shooter, event.getEntity().getLastDamageCause() != null ? event.getEntity().getLastDamageCause().getDamage() : 0.0D, event.getEntity().getLastDamageCause() != null ? event.getEntity().getLastDamageCause().getCause() : null, null, -1.0D, entities, null, null, null, depth, ProgressBar.decodeString(""))) {
                           abilityListener.runCallbacks(loader.getTag(), loader.getName4(), shooter, depth);
                        } else {
                           abilityListener.getManager().applyAbilities(loader, ProjectileHitHandler.this, holder, shooter, null, null, entities, event.getEntity().getLastDamageCause() != null ? event.getEntity().getLastDamageCause().getDamage() : 0.0D, event.getEntity().getLastDamageCause(), event.getEntity().getLastDamageCause() != null ? event.getEntity().getLastDamageCause().getCause() : null, -1.0D, null, null, null, null, depth, AbilityModule2.decodeString(""));
                           abilityListener.getConfig().applyAbilities(loader, ProjectileHitHandler.this, holder, shooter, event.getEntity().getLastDamageCause(), null, entities, null, null, null, depth, ProgressBar.decodeString(""));
                           // Callbacks run whether or not the manager and config steps went ahead.
                           abilityListener.runCallbacks(loader.getTag(), loader.getName4(), shooter, depth);
                        }

                     }
                  }
               }
            }
         }
      });
   }
}
