/*
 * Trigger that runs the configured abilities when a player clicks an armor slot while holding an
 * item on the cursor. The constructor records one trigger name and registers an anonymous listener
 * with the AbilityListener. The handler filters the click and loads the player's PlayerData. It
 * then stores event data under the loader key, registers a record at the computed depth and runs
 * the tracker stage. The manager and config stages follow only when the tracker stage and
 * canTrigger both allow it, and callbacks for the key and depth run last.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public final class ArmorEquipTrigger implements Trigger {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }

    public ArmorEquipTrigger(final AbilityListener listener, final TriggerSection loader) {
        this.names.add(StringCodec.decode(""));
        listener.registerListeners(new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onArmorEquip(final InventoryClickEvent event) {
                // Ignores clicks by non-players, clicks outside armor slots, and clicks with an
                // empty or air cursor, because the cursor item is what gets stored and passed on
                // below.
                if (!(event.getWhoClicked() instanceof Player) || event.getSlotType() != InventoryType.SlotType.ARMOR || event.getCursor() == null || event.getCursor().getType() == Material.AIR) {
                    return;
                }
                final Player player = (Player) event.getWhoClicked();
                // Players carrying any of the listener's metadata, or not allowed to use
                // abilities, are dropped before their data is loaded.
                if (listener.hasAnyMetadata(new Entity[]{player}) || !listener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                // Also skips inactive holders, locations where abilities are not allowed, and uses
                // that AbilityEventDispatcher reports as cancelled. No entity is passed to that
                // check here.
                if (listener.isInactiveFor(holder) || !listener.isAllowedAt(player, player.getLocation())
                        || AbilityEventDispatcher.isAbilityUseCancelled(player, null, listener.getOwner(), holder, StringCodec.decode(""))) {
                    return;
                }
                // An empty array rather than null is passed, since equipping armor involves no
                // other entity.
                final Entity[] entities = new Entity[0];
                // This depth links the stored event data, the record, the three ability stages and
                // the callbacks of this one event.
                final int depth = loader.nextDepth("", holder);
                listener.getOwner().getSettings().storeEventData(loader.getKey() + StringCodec.decode(""), 0.0, 0.0, null, player, event.getCursor(), null, null, depth);
                listener.registerRecord(loader.getKey(), "", depth);
                // The manager and config stages run only when the tracker stage returns true and
                // canTrigger allows this holder and loader.
                if (listener.getTracker().applyAbilities(loader, ArmorEquipTrigger.this, holder, player, 0.0, null, null, -1.0, entities, null, event, null, depth, StringCodec.decode(""))
                        && listener.canTrigger(holder, loader)) {
                    listener.getManager().applyAbilities(loader, ArmorEquipTrigger.this, holder, player, null, event, entities, 0.0, null, null, -1.0, null, event.getCursor(), null, null, depth, StringCodec.decode(""));
                    listener.getConfig().applyAbilities(loader, ArmorEquipTrigger.this, holder, player, null, null, entities, null, event, null, depth, StringCodec.decode(""));
                }
                // Callbacks run even when the tracker stage or canTrigger blocked the ability
                // stages.
                listener.runCallbacks(loader.getKey(), "", player, depth);
            }
        });
    }
}
