/*
 * Handles explosions of primed TNT that the non-block path of ExplosionAbility spawned, and only
 * TNT with the ability's metadata key is processed. If the ability's manager is still unset, it is
 * filled in first. Then the ability tag for the owner name in the metadata is checked and cleared,
 * the stored chance is read, and one ability event is fired for each block the explosion destroys.
 * The metadata key is removed at the end unless the stored chance is -144.
 */
package be.fenririo.advancedabilities;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public class TntExplodeListener implements Listener {
    public final ExplosionAbility explosionAbility;
    public final AbilityArguments arguments;

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public final void onEntityExplode(EntityExplodeEvent event) {
        // Explosions without an entity, or from any entity other than primed TNT, are ignored.
        if (event.getEntity() == null || event.getEntity().getType() != EntityType.PRIMED_TNT) {
            return;
        }

        if (!event.getEntity().hasMetadata(FieldUtils.unscramble(""))) {
            return;
        }

        // The manager is set here when pack never set it: from the backend's registry when the
        // title equals a fixed string, otherwise from the ability group of the ability registered
        // under that title; a wrong type at either cast throws here.
        if (ExplosionAbility.getManager(explosionAbility) == null) {
            if (arguments.getTitle().equals(AttributesAbility.unscramble(""))) {
                ExplosionAbility.setManager(explosionAbility, ((AbilityLevelHandler) ExplosionAbility.getAdvancedAbilities().getBackendSelector().getBackend()).getLevelUpNotice().getRegistry());
            } else {
                ExplosionAbility.setManager(explosionAbility,
                        ((AbilityHandle) AbilityRegistry.getAbility(arguments.getTitle())).getAbilityGroup());
            }
        }
        // The first metadata value is taken as the owner's name; a value that is not a String
        // throws ClassCastException.
        final boolean hasMetadata = ExplosionAbility.getManager(explosionAbility).hasAndClearMetadata(event.getEntity(),
                explosionAbility.getPlugin().getDisplayName(),
                (String) event.getEntity().getMetadata(FieldUtils.unscramble(""))
                        .get(0).value(), true);
        if (hasMetadata) {
            final int chance = ExplosionAbility.getManager(explosionAbility).getMetadataInt(event.getEntity(), explosionAbility.getPlugin().getDisplayName(), (String) event.getEntity().getMetadata(AttributesAbility.unscramble("")).get(0).value(), true);
            // A stored chance of -144 stops the handler before any block is processed and before
            // the metadata key is removed.
            if (chance == -144) {
                return;
            }

            final Iterator<Block> it = event.blockList().iterator();

            // Each block fires its own event, so an explosion that destroys 12 blocks fires 12
            // events with the same player and chance.
            while (it.hasNext()) {
                final Block block = it.next();

                // Bukkit.getPlayer returns null when the owner is not online, so the event may be
                // fired with no player.
                ExplosionAbility.getManager(explosionAbility).fireEvent(explosionAbility.getPlugin().getDisplayName(), explosionAbility.getPlugin().getPrefix(), FieldUtils.unscramble(""),
                        Bukkit.getPlayer((String) event.getEntity().getMetadata(AttributesAbility.unscramble(""))
                                .get(0).value()), new Entity[0], block != null ? new BlockDropInfo(block, null) : null,
                        0.0, null, null, 0.0, event, null, null, null, chance,
                        explosionAbility.getPlugin().isSilent());
            }
        }
        // Removing the key stops this TNT entity from being handled a second time as an ability
        // explosion.
        event.getEntity().removeMetadata(FieldUtils.unscramble(""),
                ExplosionAbility.getAdvancedAbilities());
    }


    public TntExplodeListener(ExplosionAbility explosionAbility, AbilityArguments arguments) {
        this.explosionAbility = explosionAbility;
        this.arguments = arguments;
    }
}
