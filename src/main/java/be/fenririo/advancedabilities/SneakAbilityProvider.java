/*
 * Offers a single trigger name and registers an anonymous listener that runs abilities when a
 * player starts sneaking. The handler uses the same gate chain as the interact handlers: metadata,
 * permission, inactive holder, location, then a cancellable dispatch check. It then takes a depth,
 * stores event data, registers a record, and runs the tracker, manager and config passes before
 * the callbacks.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.Abilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public final class SneakAbilityProvider
  implements Trigger
{
  private final ArrayList<String> abilityNames = new ArrayList();
  
  @Override
  public ArrayList<String> getNames()
  {
    return this.abilityNames;
  }
  
  public SneakAbilityProvider(AbilityListener listener, TriggerSection loader)
  {
    this.abilityNames.add(Abilities.decodeString(""));
    
    listener.registerListeners(new Listener()
    {
      // With ignoreCancelled=true, events that other listeners cancelled never reach this method.
      @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
      public final void onToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        // Releasing sneak also fires this event; only the start of sneaking continues.
        if (!event.isSneaking()) {
          return;
        }
        if (listener.hasAnyMetadata(new Entity[] { player })) {
          return;
        }
        if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
          return;
        }
        // One holder serves every later check and apply call.
        PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (listener.isInactiveFor(holder)) {
          return;
        }
        if (!listener.isAllowedAt(player, player.getLocation())) {
          return;
        }
        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, 
          listener.getOwner(), holder, BossBarHelper.decodeString(""))) {
          return;
        }
        Entity[] targetEntities = new Entity[0];
        
        // This depth ties together the stored data, the record, all three applies and the
        // callbacks of this run.
        int depth = loader.nextDepth("", holder);
        
        listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0,loader.getKey()).append(ConfigValueParser.xorReverse("")).toString(), 
          0.0D, 0.0D, null, player, null, null, null, depth);
        
        listener.registerRecord(loader.getKey(), "", depth);        
        
        // If the tracker returns false or canTrigger rejects the holder, the later passes are
        // skipped, but callbacks still run so the record is closed.
        if ((!listener.getTracker().applyAbilities(loader, SneakAbilityProvider.this, holder, player, 
          0.0D, null, null, -1.0D, targetEntities, null, event, null, depth, BossBarHelper.decodeString(""))) || (!listener.canTrigger(holder, loader))) {
            
          listener.runCallbacks(loader.getKey(), "", player, depth);
          return;
        }
        
        // The manager pass runs before the config pass, both with no entity targets and the sneak
        // event itself.
        listener.getManager().applyAbilities(loader, SneakAbilityProvider.this, holder, player, null, event,  
        		targetEntities, 0.0D, null, null, -1.0D, null, null, null, null, depth, ConfigValueParser.xorReverse(""));
      
        listener.getConfig().applyAbilities(loader, SneakAbilityProvider.this, holder, player, null, null, 
        		targetEntities, null, event, null, depth, BossBarHelper.decodeString(""));
       
        // This runs on the full path as well, so every exit after registerRecord reaches
        // runCallbacks.
        listener.runCallbacks(loader.getKey(), "", player, depth);
      }
    });
  }
}
