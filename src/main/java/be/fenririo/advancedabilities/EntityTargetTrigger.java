/*
 * Runs the ability pipeline when an entity picks a new target, but only for entities that an
 * online player's ability has tagged with metadata. The handler finds that player through the
 * metadata on the targeting entity. It then confirms a second metadata entry for the section's
 * name and applies the usual player gates. The location checked is the entity's, not the player's.
 * The depth is read from the entity's metadata rather than taken from nextDepth. The targeting
 * entity and its target are passed as the two entities. There is no canTrigger check, so the
 * manager and config depend only on the tracker.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

public final class EntityTargetTrigger implements Trigger {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    /**
     * Holds the two fixed StringCodec strings added in the constructor.
     */
    public EntityTargetTrigger(final AbilityListener listener, final SubTriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityTarget(final EntityTargetEvent event) {
                // Events where the entity gives up its target, with a null target, are ignored.
                if (event.getTarget() == null) {
                    return;
                }
                Player player = null;
                // Checks each online player in turn and stops at the first one for which
                // hasAndClearMetadata on this entity and tag returns true.
                for (final Player online : Bukkit.getOnlinePlayers()) {
                    if (listener.hasAndClearMetadata(event.getEntity(), loader.getTag(), online.getName(), false)) {
                        player = online;
                        break;
                    }
                }
                // Even with a matching player, a second metadata check for the section's name must
                // also pass.
                if (player == null || !listener.checkAndClearMetadata(event.getEntity(), loader.getTag(), loader.getName4(), player.getName(), false)) {
                    return;
                }
                if (!listener.isRegistered(player) || listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // The allowed-location check uses the targeting entity's position.
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, event.getEntity().getLocation())) {
                    return;
                }
                // The depth comes from the entity's metadata for this tag and player; a result of
                // -144 stops processing.
                final int depth = listener.getMetadataInt(event.getEntity(), loader.getTag(), player.getName(), false);
                if (depth == -144) {
                    return;
                }
                // The targeting entity comes first and its target second.
                final Entity[] entities = new Entity[]{event.getEntity(), event.getTarget()};
                listener.getOwner().getSettings().storeEventData(loader.getTag() + StringCodec.decode("") + loader.getName4(), 0.0, 0.0, null, player, null, null, null, depth);
                listener.registerRecord(loader.getTag(), loader.getName4(), depth);
                // The manager and config run whenever the tracker returns true, without consulting
                // canTrigger.
                if (listener.getTracker().applyAbilities(loader, EntityTargetTrigger.this, holder, player, 0.0, null, null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))) {
                    listener.getManager().applyAbilities(loader, EntityTargetTrigger.this, holder, player, null, event, entities, 0.0, null, null, -1.0, null, null, null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, EntityTargetTrigger.this, holder, player, null, null, entities, null, event, null, depth, StringCodec.decode(""));
                }
                listener.runCallbacks(loader.getTag(), loader.getName4(), player, depth);
            }
        });
    }
}
