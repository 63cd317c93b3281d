/*
 * Turns a player's item losing durability into ability activations. The listener registered in the
 * constructor runs a fixed sequence of gates: metadata and permission checks, then loading the
 * player's data, inactivity, location and a cancellable dispatch. Only after these does it take a
 * depth from the loader, store the event data with the damage amount and item, register a record
 * and ask the tracker whether abilities apply. Manager and config abilities run only when the
 * tracker agrees and canTrigger passes.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;

public final class ItemDamageTrigger implements Trigger {
    /**
     * Holds the single trigger name added in the constructor; getNames hands out this list itself,
     * not a copy.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public ItemDamageTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            // With ignoreCancelled set, Bukkit does not call this handler for damage events that
            // an earlier listener already cancelled.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onItemDamage(final PlayerItemDamageEvent event) {
                final Player player = event.getPlayer();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, null, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                final Entity[] entities = new Entity[0];
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), event.getDamage(), 0.0, null, player, event.getItem(), null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                if (listener.getTracker().applyAbilities(loader, ItemDamageTrigger.this, holder, player, event.getDamage(), null, null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, ItemDamageTrigger.this, holder, player, null, event, entities, event.getDamage(), null, null, -1.0, null, event.getItem(), null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, ItemDamageTrigger.this, holder, player, null, null, entities, null, event, null, depth, StringCodec.decode(""));
                }
                // Callbacks run whenever the gates above pass, even when the tracker or canTrigger
                // stopped the ability calls.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
