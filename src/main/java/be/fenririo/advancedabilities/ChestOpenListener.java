/*
 * Runs chest-open abilities when a player opens a chest or double chest whose block carries a
 * certain metadata key. The handler goes through a chain of gates: the inventory holder type,
 * block metadata, a Player opener, player metadata, registration, permission, inactivity, location
 * and the ability-use event. After that it wraps the chest block and takes a depth from the
 * sub-trigger's target. It then stores event data, registers a record and runs the tracker; when
 * the tracker agrees, it runs the manager and config passes before the callbacks. Unlike the bed
 * handlers, no canTrigger check sits between the tracker and the two passes.
 */
package be.fenririo.advancedabilities;

import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;

public class ChestOpenListener implements Listener {
   /**
    * Passed as the trigger argument to every applyAbilities call.
    */
   public final ChestOpenTrigger guard;
   /**
    * Supplies the tag and name used for storage, records and callbacks, plus the target that
    * produces the depth.
    */
   public final SubTriggerSection abilityEvent;
   public final AbilityListener listener;

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public final void onInventoryOpen(InventoryOpenEvent event) {
      if (event.getInventory() != null) {
         // Only chest-backed inventories go on; any other holder, such as a furnace or a player
         // inventory, is ignored.
         if (event.getInventory().getHolder() instanceof Chest || event.getInventory().getHolder() instanceof DoubleChest) {
            // Only chests whose block has this metadata key fire abilities; an ordinary chest is
            // ignored.
            if (event.getInventory().getLocation().getBlock().hasMetadata(AbilityTargets.decodeString(""))) {
               // The opener is a HumanEntity, so non-Player openers are filtered out before the
               // cast.
               if (event.getPlayer() instanceof Player) {
                  Player player = (Player) event.getPlayer();
                  if (!this.listener.hasAnyMetadata(new Entity[]{player})) {
                     // This registration check has no counterpart in the bed handlers.
                     if (this.listener.isRegistered(player)) {
                        if (this.listener.canUseAbility(player.getUniqueId(), player.getName())) {
                           PlayerData targetHolder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), 
                           player.getName());
                           if (!this.listener.isInactiveFor(targetHolder)) {
                              // The permission area is checked at the chest's location, not at the
                              // player's.
                              if (this.listener.isAllowedAt(player, event.getInventory().getLocation())) {
                                 if (!AbilityEventDispatcher.isAbilityUseCancelled(targetHolder.getSession().getPlayer(), 
                                 null, 
                                 this.listener.getOwner(), 
                                 targetHolder, AbilityHolder.unscramble(""))) {
                                    BlockDropInfo blockInfo;
                                    // A missing block leaves blockInfo null, and that null is
                                    // passed through to the data store and to the ability passes.
                                    if (event.getInventory().getLocation().getBlock() != null) {
                                       blockInfo = new BlockDropInfo(event.getInventory().getLocation().getBlock(), 
                                       null);
                                    } else {
                                       blockInfo = null;
                                    }

                                    // Passes null where the bed listener passes a key; the same
                                    // depth is reused by every later call in this handler.
                                    int depth = this.abilityEvent.getTarget().nextDepth(null, 
                                    targetHolder);
                                    // The storage key joins the tag, a fixed separator and the
                                    // name, while registerRecord and runCallbacks take the tag and
                                    // name separately.
                                    this.listener.getOwner()
                                       .getSettings()
                                       .storeEventData(
                                           (new StringBuilder())
                                              .insert(0, this.abilityEvent.getTag())
                                              .append(AbilityTargets.decodeString(""))
                                              .append(this.abilityEvent.getName4())
                                              .toString(),
                                          0.0D, 0.0D, blockInfo, player, null, null,
                                          null, depth);
                                    this.listener
                                       .registerRecord(this.abilityEvent.getTag(), this.abilityEvent.getName4(), 
                                       depth);
                                   Entity[] targets = new Entity[0];
                                    // The player here comes from the holder's session, not from
                                    // the event; the event itself is passed so abilities can act
                                    // on the open.
                                    if (!this.listener.getTracker().applyAbilities(this.abilityEvent, this.guard, 
                                    targetHolder,
                                    targetHolder.getSession().getPlayer(), 0.0D, null, blockInfo, -1.0D,
                                    targets, null, event, null, depth, AbilityHolder.unscramble(""))) {
                                       // When the tracker refuses, the two ability passes are
                                       // skipped but the callbacks still run.
                                       this.listener.runCallbacks(this.abilityEvent.getTag(), this.abilityEvent.getName4(), 
                                       player, 
                                       depth);
                                    } else {
                                       // Manager then config always run together when the tracker
                                       // agrees, since no canTrigger gate is applied here.
                                       this.listener.getManager().applyAbilities(this.abilityEvent, this.guard, targetHolder, 
                                          targetHolder.getSession().getPlayer(), blockInfo, event, targets, 
                                          0.0D, null, null, -1.0D, null, 
                                          null, null, null, depth,
                                          AbilityTargets.decodeString(""));
                                       this.listener.getConfig().applyAbilities(this.abilityEvent, this.guard, targetHolder, 
                                       targetHolder.getSession().getPlayer(), null, blockInfo, 
                                       targets, 
                                       null, event, null, depth, 
                                       AbilityHolder.unscramble(""));
                                       this.listener.runCallbacks(this.abilityEvent.getTag(), this.abilityEvent.getName4(), 
                                       player, depth);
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
      }
   }

   /**
    * Construction does not subscribe the handler; it receives events only after being registered
    * with Bukkit's plugin manager.
    */
   public ChestOpenListener(ChestOpenTrigger guard, AbilityListener listener, SubTriggerSection abilityEvent) {
      this.guard = guard;
      this.listener = listener;
      this.abilityEvent = abilityEvent;
   }
}
