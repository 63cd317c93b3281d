/*
 * An ability action that spawns something at a computed target location. If the first argument
 * names a firework, a shared `FireworkSpawner` launches it. Otherwise an entity of the named
 * `EntityType` is spawned, tagged with the spawning player's UUID, given ability metadata, and
 * announced through the listener's `fireEvent`. The constructor also registers a listener that
 * stops tagged entities from targeting the player whose UUID they carry.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public final class EntitySpawnAction extends AbstractAbilityHandler {
   private static AdvancedAbilities plugin = AdvancedAbilities.getInstance();
   /**
    * Static, so one spawner is shared by every instance; it is created on the first firework use.
    */
   private static FireworkSpawner cache;

    @Override
    public void execute(Object args1) {
        try {
            AbstractTarget context = (AbstractTarget) ((Object[]) args1)[0];
            // The argument array must follow `packArgs`: target, player, listener, then depth at
            // index 3.
            Location l = (Location) getPlugin().computeTarget(context.getLocation(), context, (Player) ((Object[]) args1)[1], ((Integer) ((Object[]) args1)[3]).intValue(), null, false);
            // The argument is resolved against the target, player and depth, then compared
            // case-insensitively.
            if (String.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args1)[0], (Player) ((Object[]) args1)[1], ((Integer) ((Object[]) args1)[3]).intValue())).equalsIgnoreCase(PlayerHolder.decodeString(""))) {
                if (cache == null) {
                    cache = new FireworkSpawner();
                }
                cache.spawnFirework(l);
            } else {
                // `EntityType.valueOf` is case-sensitive and throws for unknown names; that
                // exception reaches the catch below and is logged.
                Entity e = l.getWorld().spawnEntity(l, EntityType.valueOf(String.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), (AbstractTarget) ((Object[]) args1)[0], (Player) ((Object[]) args1)[1], ((Integer) ((Object[]) args1)[3]).intValue()))));
                // `Boolean.valueOf` treats anything but "true" (any case) as false, so the extra
                // metadata is added unless the second argument resolves to true.
                if (!Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), (AbstractTarget) ((Object[]) args1)[0], (Player) ((Object[]) args1)[1], ((Integer) ((Object[]) args1)[3]).intValue())).booleanValue()) {
                    e.setMetadata(ConfigKeyFilter.xorText(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) args1)[1]).getUniqueId()));
                }
                // This tag is set for every non-firework spawn and stores the spawner's UUID.
                e.setMetadata(PlayerHolder.decodeString(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) args1)[1]).getUniqueId()));
                ((AbilityListener) ((Object[]) args1)[2]).setAbilityMetadata(e, getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) args1)[1]).getName(), ((Integer) ((Object[]) args1)[3]).intValue());
                AbilityListener listener = (AbilityListener) ((Object[]) args1)[2];
                String displayName = getPlugin().getDisplayName();
                String prefix = getPlugin().getPrefix();
                Player player = (Player) ((Object[]) args1)[1];
                // `fireEvent` takes an array, so the single spawned entity is wrapped in a
                // one-element array.
                Entity[] entityArr = new Entity[1];
                entityArr[0] = e;
                listener.fireEvent(displayName, prefix, ConfigKeyFilter.xorText(""), player, entityArr, null, 0.0d, null, null, 0.0d, null, null, null, null, ((Integer) ((Object[]) args1)[3]).intValue(), getPlugin().isSilent());
            }
        } catch (Exception ex) {
            getOwner().getNotifier().logException(ex);
        }
    }

   public final Object packArgs(AbstractTarget context, Player player, AbilityListener listener, int depth) {
      return new Object[]{context, player, listener, depth};
   }

    public EntitySpawnAction(final HandlerLineFactory manager, AbilityArguments arguments) {
        super(manager, arguments);
        // The handler runs at LOWEST priority and skips events that are already cancelled.
        registerOnce(ConfigKeyFilter.xorText(""), new Listener() {
            @EventHandler(
                priority = EventPriority.LOWEST,
                ignoreCancelled = true
            )
            public final void onEntityTarget(EntityTargetEvent event) {
                Entity e = event.getEntity();
                // Spawned entities do not target the player who spawned them
                if ((event.getTarget() instanceof Player) && e.hasMetadata(EconomyHook.decryptString("")) && event.getTarget().getUniqueId().equals(((MetadataValue) e.getMetadata(StringDecoder.xorReverse("")).get(0)).value())) {
                    event.setCancelled(true);
                }
            }
        });
    }
}
