/*
 * Turns player jumps into ability activations by listening for statistic increments and keeping
 * only the JUMP statistic. First the metadata, permission, inactivity, location and
 * cancellable-dispatch gates must pass. It then takes a depth from the loader, stores event data
 * with zero amounts and no item, registers a record and asks the tracker. Manager and config
 * abilities run only when the tracker agrees and canTrigger passes.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.Statistic;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;

public final class JumpTrigger implements Trigger {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public JumpTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onJump(final PlayerStatisticIncrementEvent event) {
                // Every statistic increment reaches this handler, so this check discards all other
                // statistics before any player lookup.
                if (event.getStatistic() != Statistic.JUMP) {
                    return;
                }
                final Player player = event.getPlayer();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, null, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                // An empty array, since a jump involves no other entity.
                final Entity[] entities = new Entity[0];
                // This depth goes unchanged to the stored data, the record, every applyAbilities
                // call and the callbacks.
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), 0.0, 0.0, null, player, null, null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                if (listener.getTracker().applyAbilities(loader, JumpTrigger.this, holder, player, 0.0, null, null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, JumpTrigger.this, holder, player, null, event, entities, 0.0, null, null, -1.0, null, null, null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, JumpTrigger.this, holder, player, null, null, entities, null, event, null, depth, StringCodec.decode(""));
                }
                // Runs after every jump that passed the gates, whether or not the tracker or
                // canTrigger allowed the ability calls.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
