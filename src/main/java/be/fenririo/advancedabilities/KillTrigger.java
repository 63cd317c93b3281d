/*
 * Reacts to entity deaths caused by a player by running one TriggerSection's abilities for that
 * killer. The constructor registers an anonymous listener through the AbilityListener. Each death
 * passes a chain of early-return checks, hands the dropped experience to storeEventData, then runs
 * up to three apply stages with the victim as the only target, all sharing one depth value.
 * Callbacks run last whenever the checks passed.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public final class KillTrigger implements Trigger {
    /**
     * Filled with two names in the constructor; getNames returns this live list, not a copy.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    /**
     * Every construction registers another listener, so each instance handles every death on its
     * own.
     */
    public KillTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH)
            public final void onKill(final EntityDeathEvent event) {
                if (event.getEntity().getKiller() == null) {
                    return;
                }
                final Player player = event.getEntity().getKiller();
                // Rejects the killer before any player data is loaded.
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // The location checked is the victim's, not the killer's; the dispatcher is
                // consulted only when both earlier checks pass.
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, event.getEntity().getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, event.getEntity(), listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                final Entity[] entities = new Entity[]{event.getEntity()};
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), event.getDroppedExp(), 0.0, null, player, null, null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // Manager and config stages run only when the tracker stage returns true and
                // canTrigger accepts; canTrigger is skipped when the tracker returns false.
                if (listener.getTracker().applyAbilities(loader, KillTrigger.this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, KillTrigger.this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, KillTrigger.this, holder, player, null, null, entities, null, null, null, depth, StringCodec.decode(""));
                }
                // Runs even when the apply stages were skipped.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
