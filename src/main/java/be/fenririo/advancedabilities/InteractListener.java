/*
 * Turns right-clicks on entities, and right-clicks on air or blocks, into ability runs for one
 * trigger section. Both handlers pass the same gate chain: player metadata, permission, inactive
 * holder, location, then a cancellable dispatch check. After that they take a depth from the
 * loader, store event data under the loader key plus a suffix, register a record, and run the
 * tracker, manager and config passes in that order. runCallbacks closes both paths that follow
 * registerRecord, whether the run is stopped early or completes.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class InteractListener implements Listener {

    /**
     * ignoreCancelled is not set, so this still runs for events that other listeners already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public final void onInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        // The clicked entity becomes the only target below.
        if (event.getRightClicked() == null) {
            return;
        }
        if (this.listener.hasAnyMetadata(new Entity[]{player})) {
            return;
        }
        if (!this.listener.canUseAbility(player.getUniqueId(), player.getName())) {
            return;
        }
        // The PlayerData is fetched or loaded once, and every later check and apply uses this
        // holder.
        PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (this.listener.isInactiveFor(holder)) {
            return;
        }
        if (!this.listener.isAllowedAt(player, player.getLocation())) {
            return;
        }
        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null,
                this.listener.getOwner(), holder, ConfigFile.unscramble(""))) {
            return;
        }
        // The same depth goes to storeEventData, registerRecord, each applyAbilities call and
        // runCallbacks, so they all refer to one run.
        int depth = this.loader.nextDepth("", holder);
        Entity[] targetEntities = new Entity[]{event.getRightClicked()};
        this.listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, this.loader.getKey()).append(EconomyHook.decryptString("")).toString(), 0.0,
                0.0, null, player, null, null, null, depth);

        // From here on, every return path calls runCallbacks with the same key and depth.
        this.listener.registerRecord(this.loader.getKey(), "", depth);
        // If the tracker pass returns false or canTrigger rejects the holder, the manager and
        // config passes are skipped, but callbacks still run.
        if ((!this.listener.getTracker().applyAbilities(this.loader, this.provider, holder, player,
                0.0, null, null, -1.0, targetEntities, null, event, null, depth, ConfigFile.unscramble(""))) || (!this.listener.canTrigger(holder, this.loader))) {
            this.listener.runCallbacks(this.loader.getKey(), "", player, depth);
            return;
        }

        // The manager pass comes before the config pass, and both receive the clicked entity as
        // the sole target.
        this.listener.getManager().applyAbilities(this.loader, this.provider, holder, player, null, event,
                targetEntities, 0.0, null, null, -1.0, null, null, null, null, depth, EconomyHook.decryptString(""));

        this.listener.getConfig().applyAbilities(this.loader, this.provider, holder, player, null, null,
                targetEntities, null, event, null, depth, ConfigFile.unscramble(""));

        this.listener.runCallbacks(this.loader.getKey(), "", player, depth);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public final void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Only right-clicks continue; left-clicks and physical actions return here.
        if ((event.getAction() != Action.RIGHT_CLICK_AIR) && (event.getAction() != Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        // Short-circuit evaluation means getHand is reached only when the off-hand flag is true;
        // then only main-hand events continue.
        if ((InteractAbilityProvider.hasOffHandSupport()) && (event.getHand() == EquipmentSlot.OFF_HAND)) {
            return;
        }
        if (this.listener.hasAnyMetadata(new Entity[]{player})) {
            return;
        }
        if (!this.listener.canUseAbility(player.getUniqueId(), player.getName())) {
            return;
        }
        PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        if (this.listener.isInactiveFor(holder)) {
            return;
        }
        if (!this.listener.isAllowedAt(player, player.getLocation())) {
            return;
        }
        if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getSession().getPlayer(), null,
                this.listener.getOwner(), holder, EconomyHook.decryptString(""))) {
            return;
        }
        // This event has no entity targets; the clicked block, if any, is passed as BlockDropInfo
        // and the action name as StringHolder.
        Entity[] targetEntities = new Entity[0];
        int depth = this.loader.nextDepth("", holder);
        BlockDropInfo b = null;
        StringHolder s = new StringHolder(event.getAction().name());
        if (event.getClickedBlock() != null) {
            // Clicking air leaves b null, and the apply calls receive it unchanged.
            b = new BlockDropInfo(event.getClickedBlock(), null);
        }
        this.listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0, this.loader.getKey()).append(ConfigFile.unscramble("")).toString(), 0.0,
                0.0, null, player, null, null, s, depth);

        this.listener.registerRecord(this.loader.getKey(), "", depth);
        if ((!this.listener.getTracker().applyAbilities(this.loader, this.provider, holder, player,
                0.0, null, b, -1.0, targetEntities, null, event, s, depth, EconomyHook.decryptString(""))) || (!this.listener.canTrigger(holder, this.loader))) {
            this.listener.runCallbacks(this.loader.getKey(), "", player, depth);
            return;
        }

        this.listener.getManager().applyAbilities(this.loader, this.provider, holder, player, b, event,
                targetEntities, 0.0, null, null, -1.0, null, null, s, null, depth, ConfigFile.unscramble(""));

        this.listener.getConfig().applyAbilities(this.loader, this.provider, holder, player, null, b,
                targetEntities, null, event, s, depth, EconomyHook.decryptString(""));

        this.listener.runCallbacks(this.loader.getKey(), "", player, depth);
    }

    /**
     * Set once in the constructor: loader supplies the key and depth, and listener supplies the
     * shared checks and appliers.
     */
    public final InteractAbilityProvider provider;
    public final TriggerSection loader;
    public final AbilityListener listener;

    public InteractListener(InteractAbilityProvider provider, AbilityListener listener, TriggerSection loader) {
        this.provider = provider;
        this.listener = listener;
        this.loader = loader;
    }
}
