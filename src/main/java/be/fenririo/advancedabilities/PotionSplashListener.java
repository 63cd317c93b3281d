/*
 * Turns a splash potion thrown by a player into an ability trigger. The constructor stores two
 * trigger names and registers a handler that runs the thrower through the checks of the shared
 * AbilityListener. It then passes the event to the tracker, manager and config appliers under one
 * depth.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PotionSplashEvent;

public final class PotionSplashListener implements Trigger {

   /**
    * Filled in the constructor and returned as is by getNames, not copied.
    */
   private final ArrayList<String> names = new ArrayList<>();


   public PotionSplashListener(final AbilityListener listener, final TriggerSection definition) {
      this.names.add(Abilities.decodeString(""));
      this.names.add(AbstractOrdered.decodeString(""));
      listener.registerListeners(new Listener() {
         // With ignoreCancelled, a splash already cancelled before this HIGH handler runs is
         // skipped.
         @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onPotionSplash(PotionSplashEvent event) {
            // Only splashes from a player shooter go further; any other shooter, or none, is
            // ignored.
            if(event.getPotion() != null && event.getPotion().getShooter() instanceof Player) {
               Player shooter = (Player) event.getPotion().getShooter();
               if(listener.hasAnyMetadata(new Entity[]{shooter})) {
                  return;
               }

               if(!listener.canUseAbility(shooter.getUniqueId(), shooter.getName())) {
                  return;
               }

               // Player data is loaded only after the metadata and permission checks pass.
               PlayerData holder = OnlinePlayerRegistry.getOrLoad(shooter.getUniqueId(), shooter.getName());
               if(listener.isInactiveFor(holder)) {
                  return;
               }

               if(!listener.isAllowedAt(shooter, shooter.getLocation())) {
                  return;
               }

               if(AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, AbilityArguments.decode(""))) {
                  return;
               }

               // The potion entity itself, not the entities it hits, is the target given to every
               // applier.
               Entity[] targets = new Entity[]{event.getPotion()};
               // One depth drawn here ties the stored data, record, appliers and callbacks to the
               // same activation.
               int depth = definition.nextDepth("", holder);
               listener.getOwner().getSettings().storeEventData(definition.getKey() + MessageKeys2.decodeString(""), 0.0D, 0.0D, null, shooter, null, null, null, depth);
               listener.registerRecord(definition.getKey(), "", depth);
               // canTrigger is checked only when the tracker call returns true, and the tracker
               // call has run either way.
               if(listener.getTracker().applyAbilities(definition, PotionSplashListener.this, holder, shooter, 0.0D, null, null, -1.0D, targets, null, event, null, depth, AbilityArguments.decode("")) && listener.canTrigger(holder, definition)) {
                  listener.getManager().applyAbilities(definition, PotionSplashListener.this, holder, shooter, null, event, targets, 0.0D, null, null, -1.0D, null, null, null, null, depth, MessageKeys2.decodeString(""));
                  listener.getConfig().applyAbilities(definition, PotionSplashListener.this, holder, shooter, null, null, targets, null, event, null, depth, AbilityArguments.decode(""));
                  listener.runCallbacks(definition.getKey(), "", shooter, depth);
                  return;
               }

               // Callbacks run once on both paths, whether or not the manager and config stages
               // ran.
               listener.runCallbacks(definition.getKey(), "", shooter, depth);
            }

         }
      });
   }

   @Override
   public ArrayList<String> getNames() {
      return this.names;
   }
}
