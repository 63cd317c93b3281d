/*
 * Registers one Bukkit listener that turns each PlayerActionEvent into an ability trigger for the
 * acting player. The handler passes a chain of guards (metadata, permission to use abilities,
 * inactive data, location) and then an ability-use cancellation check, returning silently at the
 * first failure. Past them, it takes a depth from the trigger section, records event data under
 * that depth, and asks the tracker whether abilities apply. The manager and config run only when
 * both the tracker and canTrigger agree, while the callbacks for the key and depth run in either
 * case.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class PlayerActionHandler implements Trigger {
   /**
    * Holds the trigger names this handler answers to; it is filled once in the constructor.
    */
   private final ArrayList<String> names = new ArrayList();

   @Override
   public ArrayList<String> getNames() {
      return this.names;
   }

   public PlayerActionHandler(final AbilityListener abilityListener, final TriggerSection loader) {
      this.names.add(AbilityEvents.unscramble(""));
      abilityListener.registerListeners(new Listener() {
         // With ignoreCancelled, events already cancelled by an earlier listener never reach this
         // handler.
         @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onPlayerEvent(PlayerActionEvent event) {
            Player player;
            if (abilityListener.hasAnyMetadata(new Entity[]{player = event.getPlayer()})) {
               return;
            } else if (!abilityListener.canUseAbility(player.getUniqueId(), player.getName())) {
               return;
            } else {
               PlayerData holder;
               // getOrLoad resolves the player's stored data, which every later step uses as
               // holder.
               if (abilityListener.isInactiveFor(holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName()))) {
                  return;
               } else if (!abilityListener.isAllowedAt(player, player.getLocation())) {
                  return;
               } else if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, abilityListener.getOwner(), holder, ConfigKeyFilter.xorText(""))) {
                  return;
               } else {
                  // This trigger has no target entities, so every apply call gets an empty array.
                  Entity[] entities = new Entity[0];
                  // The same depth is passed to storeEventData, registerRecord, each apply call
                  // and runCallbacks, tying them to one activation.
                  int depth = loader.nextDepth("", holder);
                  abilityListener.getOwner().getSettings().storeEventData(loader.getKey() + Settings.decodeString(""), 0.0, 0.0, null, player, null, null, null, depth);
                  abilityListener.registerRecord(loader.getKey(), "", depth);
                  // The check short-circuits: canTrigger is evaluated only when the tracker
                  // reports success, and either result being false skips the manager and config.
                  if (!abilityListener.getTracker().applyAbilities(loader, PlayerActionHandler.this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, depth, ConfigKeyFilter.xorText("")) || !abilityListener.canTrigger(holder, loader)) {
                     abilityListener.runCallbacks(loader.getKey(), "", player, depth);
                  } else {
                     abilityListener.getManager().applyAbilities(loader, PlayerActionHandler.this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, depth, Settings.decodeString(""));
                     abilityListener.getConfig().applyAbilities(loader, PlayerActionHandler.this, holder, player, null, null, entities, null, null, null, depth, ConfigKeyFilter.xorText(""));
                     // This call runs after both apply calls, matching the lone callback in the
                     // other branch.
                     abilityListener.runCallbacks(loader.getKey(), "", player, depth);
                  }
               }
            }
         }
      });
   }
}
