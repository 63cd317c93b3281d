/*
 * Reacts to damage dealt by a player, runs a chain of eligibility checks, and then hands the
 * damage event to up to three ability processors in turn. The constructor fills the trigger's name
 * list and registers the listener through the supplied AbilityListener, whose methods perform
 * every check. The TriggerSection supplies the key and nesting depth. Once all checks pass,
 * callbacks for the key run whether or not the processors fire.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class PlayerDamageAbility implements Trigger {
   /**
    * Returned directly by getNames, so callers that modify the list change this trigger's names.
    */
   private final ArrayList<String> names = new ArrayList();

   @Override
   public ArrayList<String> getNames() {
      return this.names;
   }

   public PlayerDamageAbility(final AbilityListener listener, final TriggerSection loader) {
      this.names.add(AbilityDataNames.decode(""));
      this.names.add(ExplosionFlagKey.decode(""));
      // With ignoreCancelled set, events already cancelled by other listeners never reach this
      // handler.
      listener.registerListeners(new Listener() {
         @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onEntityDamage(EntityDamageByEntityEvent event) {
            if(event.getDamager() instanceof Player) {
               Player damager = (Player)event.getDamager();
               if(!listener.hasAnyMetadata(new Entity[]{damager})) {
                  if(listener.isRegistered(damager)) {
                     if(listener.canUseAbility(damager.getUniqueId(), damager.getName())) {
                        PlayerData holder = OnlinePlayerRegistry.getOrLoad(damager.getUniqueId(), damager.getName());
                        if(!listener.isInactiveFor(holder)) {
                           if(listener.isAllowedAt(damager, damager.getLocation())) {
                              // A non-player victim always passes; a player victim must not be
                              // allied with the damager and must also be allowed at their own
                              // location.
                              if(!(event.getEntity() instanceof Player) || !listener.areAllied(damager, (Player)event.getEntity()) && listener.isAllowedAt((Player)event.getEntity(), event.getEntity().getLocation())) {
                                 if(!AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getSender(), event.getEntity(), listener.getOwner(), holder, AbilityArguments.decode(""))) {
                                    Entity[] targets = new Entity[]{event.getEntity()};
                                    // Computed once and shared by the stored event data, the
                                    // record, the processors and the callbacks, so all of them
                                    // refer to the same depth.
                                    int depth = loader.nextDepth("", holder);
                                    listener.getOwner().getSettings().storeEventData(loader.getKey() + PlaceholderSuffix.decodeText(""), 0.0D, event.getDamage(), null, damager, null, null, null, depth);
                                    listener.registerRecord(loader.getKey(), "", depth);
                                    // Because of the short-circuit, canTrigger is checked only
                                    // after the tracker returns true, and only then do the manager
                                    // and config processors run.
                                    if(listener.getTracker().applyAbilities(loader, PlayerDamageAbility.this, holder, damager, event.getDamage(), event.getCause(), null, -1.0D, targets, null, event, null, depth, AbilityArguments.decode("")) && listener.canTrigger(holder, loader)) {
                                       listener.getManager().applyAbilities(loader, PlayerDamageAbility.this, holder, damager, null, event, targets, event.getDamage(), event, event.getCause(), -1.0D, null, null, null, null, depth, PlaceholderSuffix.decodeText(""));
                                       listener.getConfig().applyAbilities(loader, PlayerDamageAbility.this, holder, damager, event, null, targets, null, event, null, depth, AbilityArguments.decode(""));
                                       listener.runCallbacks(loader.getKey(), "", damager, depth);
                                    } else {
                                       // Callbacks still run when the tracker or canTrigger blocks
                                       // the remaining processors.
                                       listener.runCallbacks(loader.getKey(), "", damager, depth);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      });
   }
}
