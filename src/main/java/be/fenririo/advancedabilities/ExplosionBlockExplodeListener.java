/*
 * Handles block explosions whose exploding block carries a marker metadata entry. On first use it
 * resolves and caches a manager for the ExplosionAbility, asks the manager whether the block's
 * stored metadata is present, reads a chance value and fires one event per destroyed block in the
 * explosion's list. Afterwards it removes the marker from the exploding block.
 */
package be.fenririo.advancedabilities;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;

public class ExplosionBlockExplodeListener implements Listener {
    public final ExplosionAbility explosionAbility;
    public final AbilityArguments arguments;

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public final void onBlockExplode(BlockExplodeEvent event) {
        // Explosions from unmarked blocks are ignored and left untouched.
        if (!event.getBlock().hasMetadata(ConfigFile.unscramble(""))) {
            return;
        }

        // The manager is cached on the ExplosionAbility, so this lookup runs only for the first
        // explosion. The argument title picks either the backend's level-up registry or the group
        // of the ability registered under that title.
        if (ExplosionAbility.getManager(explosionAbility) == null) {
            if (arguments.getTitle().equals(AbilityTargets.decodeString(""))) {
                ExplosionAbility.setManager(explosionAbility, ((AbilityLevelHandler) ExplosionAbility.getAdvancedAbilities().getBackendSelector().getBackend()).getLevelUpNotice().getRegistry());
            } else {
                ExplosionAbility.setManager(explosionAbility, ((AbilityHandle) AbilityRegistry.getAbility(arguments.getTitle())).getAbilityGroup());
            }
        }

        // The first metadata value is the name string that also identifies the player below; the
        // manager checks and clears its own entry for that name.
        final boolean hasMetadata = ExplosionAbility.getManager(explosionAbility).hasAndClearMetadata(event.getBlock(), explosionAbility.getPlugin().getDisplayName(), (String) event.getBlock().getMetadata(ConfigFile
                .unscramble("")).get(0).value(), true);
        if (hasMetadata) {
            final int chance = ExplosionAbility.getManager(explosionAbility).getMetadataInt(event.getBlock(), explosionAbility.getPlugin().getDisplayName(), (String) event.getBlock().getMetadata(AbilityTargets.decodeString("")).get(0).value(), true);
            // A chance of -144 returns early, which also leaves the marker on the block.
            if (chance == -144) {
                return;
            }

            // Each destroyed block gets its own fireEvent call carrying the same chance and the
            // player looked up by the stored name, which is null when that player is offline.
            Iterator<Block> it = event.blockList().iterator();

            for (; it.hasNext(); ) {
                final Block block = it.next();

                ExplosionAbility.getManager(explosionAbility).fireEvent(explosionAbility.getPlugin().getDisplayName(), explosionAbility.getPlugin().getPrefix(),
                        ConfigFile.unscramble(""), Bukkit.getPlayer((String) event.getBlock().getMetadata(AbilityTargets.decodeString(""))
                                .get(0).value()), new Entity[0], block != null ? new BlockDropInfo(block, null) : null,
                        0.0, null, null, 0.0, event, null, null, null, chance,
                        explosionAbility.getPlugin().isSilent());
            }
        }

        // Removing the marker after processing keeps a later explosion of the same block from
        // being handled again.
        event.getBlock().removeMetadata(ConfigFile.unscramble(""), ExplosionAbility.getAdvancedAbilities());
    }

    public ExplosionBlockExplodeListener(ExplosionAbility explosionAbility, AbilityArguments arguments) {
        this.explosionAbility = explosionAbility;
        this.arguments = arguments;
    }
}
