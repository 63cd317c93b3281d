/*
 * Trigger for a player shooting a bow. It applies the configured abilities with the launched
 * projectile as the involved entity and the bow force as the numeric value. After the usual
 * filters it stores event data with the bow item, registers a record at the computed depth and
 * runs the tracker stage. When that stage and canTrigger allow it, the manager and config stages
 * run and the projectile may be tagged with ability metadata. Callbacks run last.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;

public final class BowShootTrigger implements Trigger {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public BowShootTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onShootBow(final EntityShootBowEvent event) {
                // Shooters that are not players, such as skeletons, are ignored.
                if (!(event.getEntity() instanceof Player)) {
                    return;
                }
                final Player player = (Player) event.getEntity();
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, null, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                // The projectile, not the bow, is the involved entity; it is typed as Entity, so
                // it is not limited to arrows.
                final Entity[] entities = new Entity[]{event.getProjectile()};
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), 0.0, 0.0, null, player, event.getBow(), null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // The event's force fills the numeric slot that the other triggers pass as 0.0.
                if (listener.getTracker().applyAbilities(loader, BowShootTrigger.this, holder, player, event.getForce(), null, null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, BowShootTrigger.this, holder, player, null, event, entities, event.getForce(), null, null, -1.0, null, event.getBow(), null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, BowShootTrigger.this, holder, player, null, null, entities, null, event, null, depth, StringCodec.decode(""));
                    // When checkAndClearMetadata returns false, the projectile receives metadata
                    // with this key, shooter and depth. When it returns true, no metadata is set
                    // here.
                    if (!listener.checkAndClearMetadata(event.getProjectile(), loader.getKey(), "", player.getName(), false)) {
                        listener.setAbilityMetadata(event.getProjectile(), loader.getKey(), "", player.getName(), depth);
                    }
                }
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
