/*
 * Handles the block-explosion path for a TntAbility. When an exploding block carries the ability
 * tag, it resolves the ability's handler if unset and lets the handler check and clear its
 * metadata. It then reads the triggerer and power and fires one handler event per destroyed block.
 * The handler is shared with TntAbility through its static accessors, and the block's tag is
 * removed afterwards.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;

public class TntBlockExplodeListener implements Listener {
    public final AbilityArguments context;
    public final TntAbility tnt;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public final void onBlockExplode(final BlockExplodeEvent e) {
        if (e.getBlock().hasMetadata(AbilityArguments.xorString(""))) {
            // Same lazy resolution as the TNT path: the backend's level-up notice registry when
            // the title equals a fixed string, otherwise the titled ability's group.
            if (TntAbility.getExplosionHandler(tnt) == null) {
                if (context.getTitle().equals(AbilityTargets.decodeString(""))) {
                    TntAbility.setExplosionHandler(tnt, ((AbilityLevelHandler) TntAbility.getPluginInstance().getBackendSelector().getBackend()).getLevelUpNotice().getRegistry());
                } else {
                    TntAbility.setExplosionHandler(tnt, ((AbilityHandle) AbilityRegistry.getAbility(context.getTitle())).getAbilityGroup());
                }
            }
            if ((TntAbility.getExplosionHandler(tnt))
                    .hasAndClearMetadata(e.getBlock(), tnt.getPlugin().getDisplayName(), (String) e.getBlock().getMetadata(AbilityArguments.xorString("")).get(0).value(), true)) {
                final String triggerer = (String) e.getBlock().getMetadata(AbilityTargets.decodeString("")).get(0).value();
                final int power = (TntAbility.getExplosionHandler(tnt)).getMetadataInt(e.getBlock(), tnt.getPlugin().getDisplayName(), triggerer, true);
                // A power of -144 stops handling before any event fires. Because of this return,
                // the tag removal below is also skipped.
                if (power == -144) {
                    return;
                }
                // Each block in the explosion's list produces one event; the triggering player is
                // looked up by name.
                for (final Block block : e.blockList()) {
                    (TntAbility.getExplosionHandler(tnt)).fireEvent(tnt.getPlugin().getDisplayName(), tnt.getPlugin().getPrefix(), AbilityArguments.xorString(""), Bukkit.getPlayer(triggerer), new Entity[0], (block != null) ? new BlockDropInfo(block, null) : null, (double) 0, null, null, 0.0, e, null, null, null, power, tnt.getPlugin().isSilent());
                }
            }
            // The tag is removed so the same block does not trigger ability handling again.
            e.getBlock().removeMetadata(AbilityArguments.xorString(""), TntAbility.getPluginInstance());
        }
    }

    public TntBlockExplodeListener(final TntAbility tnt, final AbilityArguments context) {
        this.tnt = tnt;
        this.context = context;
    }
}
