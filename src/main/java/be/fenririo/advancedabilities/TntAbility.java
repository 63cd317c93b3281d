/*
 * Runs an explosion ability at a computed location and routes the blocks it destroys to an event
 * handler. execute unpacks the array built by packArguments and resolves the location, a destroy
 * flag and a yield. It then either explodes directly at a tagged block or spawns tagged primed TNT
 * with a one-tick fuse, depending on blockExplodeSupported from the static initializer. Listeners
 * registered in the constructor react to those tags. They turn destroyed blocks into flying
 * falling blocks or air, cancel tagged falling-block landings and explosion damage to marked
 * players, and forward each destroyed block to explosionHandler. The handler is set by
 * packArguments, setExplosionHandler or lazily by the first matching explode event.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;
import be.fenririo.api.advancedabilities.ability.Abilities;
import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public final class TntAbility extends AbstractAbilityHandler {

    /**
     * When true, exploded blocks become air with no falling-block debris. It is true only when the
     * server version string equals one of two configured values.
     */
    private final boolean fallingBlocks;

    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    /**
     * Stays null until packArguments, setExplosionHandler or an explode listener assigns it.
     * execute calls it directly, so packArguments must run first.
     */
    private AbilityListener explosionHandler;
    /**
     * Set exactly once by the static initializer. It selects either the block-explosion path or
     * the primed-TNT path, both in execute and in the constructor's listeners.
     */
    private static final boolean blockExplodeSupported;

    public static boolean isFallingBlocks(final TntAbility tnt) {
        return tnt.fallingBlocks;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void execute(final Object data) {
        try {
            // Expected layout: index 0 is an AbstractTarget, 1 is the triggering Player and 2 is
            // an Integer range, as packArguments builds it. Any other shape throws, and the catch
            // below logs the error.
            final AbstractTarget context = (AbstractTarget) ((Object[]) data)[0];
            final Location location = (Location) getPlugin().computeTarget(context.getLocation(), context, (Player) ((Object[]) data)[1], (Integer) ((Object[]) data)[2], null, false);
            // Argument 1 is resolved to text and then passed to Boolean.valueOf. Anything other
            // than "true", in any case, gives false.
            final boolean destroyBlocks = Boolean.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context, (Player) ((Object[]) data)[1], (Integer) ((Object[]) data)[2]));
            // Argument 0 is resolved, parsed as a double and narrowed to float. Non-numeric text
            // throws NumberFormatException, which is logged.
            final float yield = Double.valueOf(getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, (Player) ((Object[]) data)[1], (Integer) ((Object[]) data)[2])).floatValue();
            // Stores 0 under a key in the triggerer's values. The damage listener cancels
            // explosion damage for players whose values contain its marker key.
            OnlinePlayerRegistry.getOrLoad(((Player) ((Object[]) data)[1]).getUniqueId(), ((Player) ((Object[]) data)[1]).getName()).getValues().put(Settings.decodeString(""), 0);
            if (blockExplodeSupported) {
                // The origin block carries the triggerer's name and the destroy flag. The
                // block-explode listeners look these tags up on the event's block.
                location.getBlock().setMetadata(PlayerAbilityApi.decodeString(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) data)[1]).getName()));
                location.getBlock().setMetadata(Settings.decodeString(""), new FixedMetadataValue(plugin, destroyBlocks));
                explosionHandler.setAbilityMetadata(location.getBlock(), getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) data)[1]).getName(), (Integer) ((Object[]) data)[2]);
                location.getWorld().createExplosion(location, yield);
            } else {
                // The primed TNT carries the same tags. A fuse of 1 tick makes it go off on the
                // next tick, where the EntityExplodeEvent listeners read the tags from the entity.
                final TNTPrimed primed = location.getWorld().spawn(location, TNTPrimed.class);
                primed.setMetadata(PlayerAbilityApi.decodeString(""), new FixedMetadataValue(plugin, ((Player) ((Object[]) data)[1]).getName()));
                primed.setMetadata(Settings.decodeString(""), new FixedMetadataValue(plugin, destroyBlocks));
                explosionHandler.setAbilityMetadata(primed, getPlugin().getDisplayName(), getPlugin().getPrefix(), ((Player) ((Object[]) data)[1]).getName(), (Integer) ((Object[]) data)[2]);
                primed.setYield(yield);
                primed.setFuseTicks(1);
            }
        } catch (final Exception ex) {
            // Every failure in execute is logged through the owner's notifier and not rethrown, so
            // a bad argument only stops this one activation.
            getOwner().getNotifier().log(ex);
        }
    }

    public static AbilityListener setExplosionHandler(final TntAbility tnt, final AbilityListener explosionHandler) {
        tnt.explosionHandler = explosionHandler;
        return explosionHandler;
    }

    /**
     * The handler passed here is adopted only if none is set yet. The returned array follows the
     * index order that execute reads, with range boxed to Integer.
     */
    public final Object packArguments(final AbstractTarget context, final Player triggerer, final AbilityListener eventPopulator, final int range) {
        if (explosionHandler == null) {
            explosionHandler = eventPopulator;
        }
        return new Object[]{context, triggerer, range};
    }

    public static AbilityListener getExplosionHandler(final TntAbility tnt) {
        return tnt.explosionHandler;
    }

    public TntAbility(final HandlerLineFactory factory, final AbilityArguments context) {
        super(factory, context);
        final String serverType = plugin.getServerAdapter().getVersion();
        fallingBlocks = serverType.equals(Settings.decodeString("")) || serverType.equals(PlayerAbilityApi.decodeString(""));
        // Cancels the landing of falling blocks tagged by this ability and removes them when their
        // stored value is true, so debris does not place blocks. A non-Boolean value throws
        // ClassCastException.
        registerOnce(Settings.decodeString(""), new Listener() {
            @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
            public final void onEntityChangeBlock(final EntityChangeBlockEvent e) {
                if (!(e.getEntity() instanceof FallingBlock)) {
                    return;
                }
                if (e.getEntity().hasMetadata(Abilities.decodeString(""))) {
                    if ((Boolean) e.getEntity().getMetadata(ConfigValueParser.xorReverse("")).get(0).value()) {
                        e.setCancelled(true);
                        e.getEntity().remove();
                    }
                }
            }
        });
        registerOnce(PlayerAbilityApi.decodeString(""), new Listener() {
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onEntityDamage(final EntityDamageEvent e) {
                // Only entity and block explosion damage is considered.
                if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION && e.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
                    return;
                }
                // For a registered player whose values hold the marker key, the listener removes
                // an entry and cancels the damage.
                if (e.getEntity() instanceof Player && OnlinePlayerRegistry.isRegistered(e.getEntity().getUniqueId(), ((Player) e.getEntity()).getName())) {
                    if (OnlinePlayerRegistry.getOrLoad(((Player) e.getEntity()).getUniqueId(), ((Player) e.getEntity()).getName()).getValues().containsKey(Abilities.decodeString(""))) {
                        OnlinePlayerRegistry.getOrLoad(e.getEntity().getUniqueId(), ((Player) e.getEntity()).getName()).getValues().remove(EconomyHook.decryptString(""));
                        e.setCancelled(true);
                    }
                }
            }
        });

        if (blockExplodeSupported) {
            registerOnce(Settings.decodeString(""), new Listener() {
                @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
                public final void onBlockExplode(final BlockExplodeEvent e) {
                    if (e.isCancelled()) {
                        return;
                    }
                    if (e.getBlock().hasMetadata(ConfigValueParser.xorReverse(""))) {
                        // Each destroyed block either becomes plain air when fallingBlocks is
                        // true, or is copied into a falling block at the same spot. The copy
                        // carries the origin's tag value, drops no item and is launched at a fixed
                        // velocity of (0.8, 0.5, 0.33) before the original is cleared.
                        for (final Block block : e.blockList()) {
                            if (TntAbility.isFallingBlocks(TntAbility.this)) {
                                block.setType(Material.AIR);
                                continue;
                            }
                            final FallingBlock falling = block.getWorld().spawnFallingBlock(block.getLocation(), block.getType(), block.getData());
                            falling.setMetadata(ExpressionParser.decrypt(""), new FixedMetadataValue(plugin, e.getBlock().getMetadata(ConfigValueParser.xorReverse("")).get(0).value()));
                            falling.setDropItem(false);
                            falling.setVelocity(new Vector(0.800000011920929, 0.5, 0.33000001311302185));
                            block.setType(Material.AIR);
                        }
                        // The tag is cleared after handling so a later explosion at the same block
                        // is not treated as part of this ability.
                        e.getBlock().removeMetadata(ExpressionParser.decrypt(""), plugin);
                    }
                }
            });
            // A second listener on the same event fires the handler's per-block events for the
            // block path.
            registerListener(new TntBlockExplodeListener(this, context));
        } else {
            registerOnce(PlayerAbilityApi.decodeString(""), new Listener() {
                @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
                public final void onEntityExplode(final EntityExplodeEvent e) {
                    // Only primed TNT entities can carry this ability's tags; every other
                    // explosion is ignored.
                    if (e.getEntity() == null || e.getEntity().getType() != EntityType.PRIMED_TNT) {
                        return;
                    }
                    if (e.getEntity().hasMetadata(AbilityHolder.unscramble(""))) {
                        for (final Block block : e.blockList()) {
                            if (TntAbility.isFallingBlocks(TntAbility.this)) {
                                block.setType(Material.AIR);
                                continue;
                            }
                            final FallingBlock falling = block.getWorld().spawnFallingBlock(block.getLocation(), block.getType(), block.getData());
                            falling.setMetadata(EconomyHook.decryptString(""), new FixedMetadataValue(plugin, e.getEntity().getMetadata(AbilityHolder.unscramble("")).get(0).value()));
                            falling.setDropItem(false);
                            falling.setVelocity(new Vector(0.800000011920929, 0.5, 0.33000001311302185));
                            block.setType(Material.AIR);
                        }
                        e.getEntity().removeMetadata(EconomyHook.decryptString(""), plugin);
                    }
                }
            });
            registerListener(new Listener() {
                @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
                @SuppressWarnings("deprecation")
                public final void onEntityExplode(final EntityExplodeEvent e) {
                    if (e.getEntity() == null || e.getEntity().getType() != EntityType.PRIMED_TNT) {
                        return;
                    }
                    // Resolves the handler lazily. If the context title equals a fixed string, the
                    // backend is cast to AbilityLevelHandler and its level-up notice registry is
                    // used; otherwise the ability group of the titled ability is used.
                    if (getExplosionHandler(TntAbility.this) == null) {
                        if (context.getTitle().equals(AbilityBuilder.decodeString((Object) ""))) {
                            setExplosionHandler(TntAbility.this, ((AbilityLevelHandler) plugin.getBackendSelector().getBackend()).getLevelUpNotice().getRegistry());
                        } else {
                            setExplosionHandler(TntAbility.this, ((AbilityHandle) AbilityRegistry.getAbility(context.getTitle())).getAbilityGroup());
                        }
                    }
                    if (e.getEntity().hasMetadata(NamedOption.unscramble((Object) ""))) {
                        // Events fire only when the handler confirms and clears its own metadata
                        // on the TNT. A power of -144 ends handling without firing events.
                        if ((getExplosionHandler(TntAbility.this)).hasAndClearMetadata(e.getEntity(), getPlugin().getDisplayName(), (String) e.getEntity().getMetadata(AbilityBuilder.decodeString((Object) "")).get(0).value(), true)) {
                            final String triggerer = (String) e.getEntity().getMetadata(NamedOption.unscramble((Object) "")).get(0).value();
                            final int power = (getExplosionHandler(TntAbility.this)).getMetadataInt(e.getEntity(), getPlugin().getDisplayName(), triggerer, true);
                            if (power == -144) {
                                return;
                            }
                            // One event is fired per destroyed block, carrying a BlockDropInfo for
                            // that block. The triggerer is found by name through Bukkit.getPlayer,
                            // which gives null if that player is offline.
                            for (final Block block : e.blockList()) {
                                (getExplosionHandler(TntAbility.this)).fireEvent(getPlugin().getDisplayName(), getPlugin().getPrefix(), AbilityBuilder.decodeString((Object) ""), Bukkit.getPlayer(triggerer), new Entity[0], (block != null) ? new BlockDropInfo(block, null) : null, (double) 0, null, null, 0.0, e, null, null, null, power, getPlugin().isSilent());
                            }
                        }
                        // The tag is removed whether or not events fired, so the TNT entity is
                        // processed only once.
                        e.getEntity().removeMetadata(AbilityBuilder.decodeString((Object) ""), plugin);
                    }
                }
            });
        }
    }

    public static AdvancedAbilities getPluginInstance() {
        return plugin;
    }

    // checks whether an optional server class is available
    static {
        // Stays false when ClassNotFoundException is thrown, which selects the primed-TNT path.
        boolean u = false;
        try {
            Class.forName(PlayerAbilityApi.decodeString(""));
            u = true;
        } catch (final ClassNotFoundException ignored) {
        }
        blockExplodeSupported = u;
    }
}
