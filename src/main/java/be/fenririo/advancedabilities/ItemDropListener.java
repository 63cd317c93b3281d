/*
 * Turns each player item drop into an ability trigger for one TriggerSection by registering an
 * anonymous Bukkit listener with the AbilityListener. A drop must pass a chain of checks, and each
 * failed check ends handling early. After that, a depth is computed once, the dropped item's event
 * data and a record are stored, and the tracker decides whether to go on. The manager and config
 * appliers run only when the tracker and canTrigger both agree.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public final class ItemDropListener implements Trigger
{

  /**
   * The names this handler is registered under
   */
  private final ArrayList<String> names = new ArrayList<>();

  @Override
  public ArrayList<String> getNames()
  {
    // Returns the backing list itself, so a caller that changes it changes the names this trigger
    // reports.
    return names;
  }

  /**
   * Constructs a new ItemDropListener
   * @param listener The listener registry
   * @param ability the ability
   */
  public ItemDropListener(AbilityListener listener, TriggerSection ability)
  {
    this.names.add(ConfigFile.unscramble(""));
    listener.registerListeners(new Listener()
    {

      // HIGH priority runs this after lower-priority handlers, and ignoreCancelled skips drops
      // those handlers already cancelled.
      @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
      public final void onPlayerDropItem(final PlayerDropItemEvent event)
      {
        final Player player = event.getPlayer();
        // Each failed check returns before any event data, record or callback is written for this
        // drop.
        if (listener.hasAnyMetadata(player))
        {
          return;
        }
        if (!listener.canUseAbility(player.getUniqueId(), player.getName()))
        {
          return;
        }
        final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (listener.isInactiveFor(holder))
        {
          return;
        }
        if (!listener.isAllowedAt(player, player.getLocation()))
        {
          return;
        }
        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, ConfigFile.unscramble("")))
        {
          return;
        }
        final Entity[] targets = new Entity[0];
        // The same depth goes to the stored event data, the record, each applier and the
        // callbacks, so they all refer to one trigger level.
        final int depth = ability.nextDepth("", holder);
        listener.getOwner().getSettings().storeEventData(ability.getKey() + AbilityHolder.unscramble(""), 0.0, 0.0, null, player, event.getItemDrop().getItemStack(),
                null, null, depth);
        listener.registerRecord(ability.getKey(), "", depth);
        // A false result from the tracker skips the manager and config appliers. runCallbacks is
        // still reached on all three branches, whatever the tracker and canTrigger return.
        if (listener.getTracker().applyAbilities(ability, ItemDropListener.this, holder, player,
                0.0, null, null, -1.0,
                targets, null, event, null, depth, ConfigFile.unscramble("")))
        {
          if (listener.canTrigger(holder, ability))
          {
            listener.getManager().applyAbilities(ability, ItemDropListener.this, holder, player, null,
                    event, targets, 0.0, null, null, -1.0, null, event.getItemDrop().getItemStack(),
                    null, null, depth, AbilityHolder.unscramble(""));
            listener.getConfig().applyAbilities(ability, ItemDropListener.this, holder, player, null, null, targets, null,
                    event, null, depth, ConfigFile.unscramble(""));
            listener.runCallbacks(ability.getKey(), "", player, depth);
          }
          else
          {
            listener.runCallbacks(ability.getKey(), "", player, depth);
          }
        }
        else
        {
          listener.runCallbacks(ability.getKey(), "", player, depth);
        }
      }
    });
  }
}
