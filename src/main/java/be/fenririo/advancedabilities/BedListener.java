/*
 * Runs abilities when a player leaves or enters a bed. The constructor hands one anonymous Bukkit
 * listener with two HIGH-priority handlers to listener.registerListeners, and both handlers skip
 * events already cancelled. Each handler passes a chain of checks, then stores event data and
 * registers a record under the loader key. It then asks the tracker whether to go on, may run the
 * manager and config ability passes, and always ends with runCallbacks. The two handlers differ
 * only in passing the bed-enter event itself where the bed-leave handler passes null.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;

public final class BedListener implements Trigger {
   /**
    * Filled with two entries by the constructor; getNames returns this same list, so a caller that
    * changes it changes this trigger's names.
    */
   private final ArrayList<String> names = new ArrayList<String>();

   @Override
   public ArrayList<String> getNames() {
      return this.names;
   }

   /**
    * Every construction passes a new Listener to listener.registerListeners, so building two
    * instances sets up two sets of handlers.
    */
   public BedListener(final AbilityListener listener, final TriggerSection loader) {
      this.names.add(BlockDropInfo.decodeString(""));
      this.names.add(ExpressionParser.decrypt(""));
      listener.registerListeners(new Listener() {
         @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onBedLeave(PlayerBedLeaveEvent event) {
            Player player = event.getPlayer();
            // The nested checks act as gates: player metadata, ability permission, inactivity,
            // location and the ability-use event. Any failing check ends the handler with no
            // stored data, abilities or callbacks.
            if (!listener.hasAnyMetadata(new Entity[]{player})) {
               if (listener.canUseAbility(player.getUniqueId(), player.getName())) {
                  // Gets the PlayerData for the player's UUID and name, which every later check
                  // and ability pass works on.
                  PlayerData abilityHolder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(),
                        player.getName());
                  if (!listener.isInactiveFor(abilityHolder)) {
                     if (listener.isAllowedAt(player, player.getLocation())) {
                        // A true result means the ability use was cancelled, and nothing further
                        // runs for this event.
                        if (!AbilityEventDispatcher.isAbilityUseCancelled(
                           abilityHolder.getSession().getPlayer(), null,
                           listener.getOwner(), abilityHolder,
                           AbilityInfo.xorReverse("")))
                        {
                           BlockDropInfo bed;
                           // The bed block is wrapped only when present, and a null bed is passed
                           // on as null to every later call.
                           if (event.getBed() != null) {
                              bed = new BlockDropInfo(event.getBed(), null);
                           } else {
                              bed = null;
                           }

                           // Bed events have no target entities, so an empty array is passed
                           // rather than null.
                           Entity[] ents = new Entity[0];
                           // Computed once, this depth is then passed to storeEventData,
                           // registerRecord, every applyAbilities call and runCallbacks.
                           int depth = loader.nextDepth("", abilityHolder);
                           StringHolder context = new StringHolder(EconomyHook.decryptString(""));
                           // The storage key is the loader key followed by a fixed suffix, stored
                           // with zero values, the bed, the player and the shared context holder.
                           listener.getOwner()
                              .getSettings()
                              .storeEventData(
                                    (new StringBuilder()).insert(0, loader.getKey())
                                          .append(AbilityInfo.xorReverse(""))
                                          .toString(),
                                    0.0D, 0.0D, bed, player, null, null, context,
                                    depth);
                           listener.registerRecord(loader.getKey(), "", depth);
                           // A false result from the tracker skips both ability passes and only
                           // runs callbacks. A true result leads on to the canTrigger check.
                           if (!listener.getTracker().applyAbilities(loader, BedListener.this,
                                 abilityHolder, player, 0.0D, null, bed, -1.0D, ents,
                                 null, null, context, depth,
                                 EconomyHook.decryptString("")))
                           {
                              listener.runCallbacks(loader.getKey(), "", player, depth);
                           } else if (listener.canTrigger(abilityHolder, loader)) {
                              listener.getManager().applyAbilities(loader, BedListener.this, abilityHolder,
                                 player, bed, null, ents, 0.0D, null,
                                 null, -1.0D, null, null, context,
                                 null, depth, AbilityInfo.xorReverse(""));
                              listener.getConfig().applyAbilities(loader, BedListener.this, abilityHolder,
                                 player, null, bed, ents, null, null,
                                 context, depth, EconomyHook.decryptString(""));
                              listener.runCallbacks(loader.getKey(), "", player, depth);
                           } else {
                              // Callbacks still run when canTrigger refuses, so every path past
                              // the gates ends in runCallbacks.
                              listener.runCallbacks(loader.getKey(), "", player, depth);
                           }

                        }
                     }
                  }
               }
            }
         }

        @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
         )
         public final void onBedEnter(PlayerBedEnterEvent event) {
            // Same flow as onBedLeave, including the gate order and the final callbacks.
            Player player = event.getPlayer();
            if (!listener.hasAnyMetadata(new Entity[]{player})) {
               if (listener.canUseAbility(player.getUniqueId(), player.getName())) {
                  PlayerData abilityHolder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(),
                        player.getName());
                  if (!listener.isInactiveFor(abilityHolder)) {
                     if (listener.isAllowedAt(player, player.getLocation())) {
                        if (!AbilityEventDispatcher.isAbilityUseCancelled(
                           abilityHolder.getSession().getPlayer(), null,
                           listener.getOwner(), abilityHolder,
                           AbilityInfo.xorReverse("")))
                        {
                           BlockDropInfo bed;
                           if (event.getBed() != null) {
                              bed = new BlockDropInfo(event.getBed(), null);
                           } else {
                              bed = null;
                           }

                           Entity[] ents = new Entity[0];
                           int depth = loader.nextDepth("", abilityHolder);
                           StringHolder context = new StringHolder(EconomyHook.decryptString(""));
                           listener.getOwner()
                              .getSettings()
                              .storeEventData(
                                    (new StringBuilder()).insert(0, loader.getKey())
                                          .append(AbilityInfo.xorReverse(""))
                                          .toString(),
                                    0.0D, 0.0D, bed, player, null, null, context,
                                    depth);
                           listener.registerRecord(loader.getKey(), "", depth);
                           // Unlike onBedLeave, the enter event is passed here and to both ability
                           // passes, so those passes can use the live PlayerBedEnterEvent.
                           if (!listener.getTracker().applyAbilities(loader, BedListener.this,
                                 abilityHolder, player, 0.0D, null, bed, -1.0D, ents,
                                 null, event, context, depth,
                                 EconomyHook.decryptString("")))
                           {
                              listener.runCallbacks(loader.getKey(), "", player, depth);
                           } else if (listener.canTrigger(abilityHolder, loader)) {
                              listener.getManager().applyAbilities(loader, BedListener.this, abilityHolder,
                                 player, bed, event, ents, 0.0D, null, null, -1.0D,
                                 null, null, context, null, depth,
                                 AbilityInfo.xorReverse(""));
                              listener.getConfig().applyAbilities(loader, BedListener.this, abilityHolder,
                                 player, null, bed, ents, null, event,
                                 context, depth, EconomyHook.decryptString(""));
                              listener.runCallbacks(loader.getKey(), "", player, depth);
                           } else {
                              listener.runCallbacks(loader.getKey(), "", player, depth);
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
