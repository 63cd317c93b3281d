/*
 * Registers, while the object is being built, a listener for AbilityDisableEvent that runs this
 * trigger's section when the event's ability id equals the owner's prefix. The handler returns at
 * the first check that fails: metadata on the player, the right to use the ability, the location,
 * or cancellation through AbilityEventDispatcher. After the checks it computes a depth and stores
 * event data and a record. It then applies abilities through the tracker, manager and config, and
 * runs the callbacks either way.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.AbilityDisableEvent;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class AbilityDisableListener implements Trigger
{
    /**
     * Names reported through getNames; the constructor adds exactly one entry.
     */
    private final ArrayList<String> names;
    
    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }
    
    public AbilityDisableListener(final AbilityListener listener, final TriggerSection data) {
        this.names = new ArrayList<String>();
        this.names.add(StringCodec.decodeString(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.NORMAL)
            public final void onAbilityDisable(final AbilityDisableEvent e) {
                if (!e.getAbilityId().equals(listener.getOwner().getPrefix())) {
                    return;
                }
                final Player player = e.getPlayer();
                if (listener.hasAnyMetadata(new Entity[] { player })) {
                    return;
                }
                if (!listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (!listener.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null, listener.getOwner(), holder, NamedOption.unscramble((Object)""))) {
                    return;
                }
                final Entity[] entities = new Entity[0];
                // The depth is computed once, and the same value is passed to the stored data, the
                // record, all three apply calls and the callbacks.
                final int depth = data.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(String.valueOf(data.getKey()) + AbilityModule2.decode(""), 0.0, 0.0, null, player, null, null, null, depth);
                listener.registerRecord(data.getKey(), "", depth);
                // The manager and config run only when the tracker's apply returns true and
                // canTrigger agrees. Because && short-circuits, canTrigger is not called when the
                // tracker returns false.
                if (listener.getTracker().applyAbilities(data, AbilityDisableListener.this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, depth, NamedOption.unscramble((Object)"")) && listener.canTrigger(holder, data)) {
                    listener.getManager().applyAbilities(data, AbilityDisableListener.this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, depth, AbilityModule2.decode(""));
                    listener.getConfig().applyAbilities(data, AbilityDisableListener.this, holder, player, null, null, entities, null, null, null, depth, NamedOption.unscramble((Object)""));
                    listener.runCallbacks(data.getKey(), "", player, depth);
                    return;
                }
                listener.runCallbacks(data.getKey(), "", player, depth);
            }
        });
    }
}
