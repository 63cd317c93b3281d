/*
 * Listens for experience gains and runs the ability pipeline for the configured trigger section.
 * The player is checked against the listener's guards and the area rules, and a cancellable
 * ability-use event is fired. The gained amount is then stored as event data and the use is
 * recorded. If the tracker stage fails or the trigger is not allowed, the callbacks run at once.
 * Otherwise the manager and config stages run before them.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

public final class ExpChangeHook implements Trigger
{
    /**
     * Holds the single trigger name added in the constructor, handed out by getNames without
     * copying.
     */
    private final ArrayList<String> names;
    
    public ExpChangeHook(final AbilityListener abilityListener, final TriggerSection ability) {
        this.names = new ArrayList<String>();
        this.names.add(AbilityHolder.unscramble(""));
        abilityListener.registerListeners(new Listener() {
            // HIGH priority with ignoreCancelled means experience changes already cancelled by
            // other listeners never reach this handler.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public final void onPlayerExpChange(final PlayerExpChangeEvent playerExpChangeEvent) {
                final Player player = playerExpChangeEvent.getPlayer();
                if (abilityListener.hasAnyMetadata(player) || !abilityListener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }
                final PlayerData holder = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (abilityListener.isInactiveFor(holder) || !abilityListener.isAllowedAt(player, player.getLocation())) {
                    return;
                }
                if (AbilityEventDispatcher.isAbilityUseCancelled(holder.getOwner().getPlayer(), null, abilityListener.getOwner(), holder, AbilityBackendSelector.decrypt(""))) {
                    return;
                }
                // Experience changes have no target, so every stage gets the same empty entity
                // array rather than null.
                final Entity[] entities = new Entity[0];
                // The depth is computed once and passed to storage, recording, all three stages
                // and the callbacks, so they share one invocation level.
                final int nextDepth = ability.nextDepth("", holder);
                abilityListener.getOwner().getSettings().storeEventData(ability.getKey() + AbilityBackendSelector.decrypt(""), 0.0, playerExpChangeEvent.getAmount(), null, player, null, null, null, nextDepth);
                abilityListener.registerRecord(ability.getKey(), "", nextDepth);
                if (!abilityListener.getTracker().applyAbilities(ability, ExpChangeHook.this, holder, player, 0.0, null, null, -1.0, entities, null, null, null, nextDepth, AbilityBackendSelector.decrypt("")) || !abilityListener.canTrigger(holder, ability)) {
                    // Callbacks still run on this early exit, so every use recorded at the line
                    // above is matched by a callback run.
                    abilityListener.runCallbacks(ability.getKey(), "", player, nextDepth);
                    return;
                }
                abilityListener.getManager().applyAbilities(ability, ExpChangeHook.this, holder, player, null, null, entities, 0.0, null, null, -1.0, null, null, null, null, nextDepth, AbilityBackendSelector.decrypt(""));
                abilityListener.getConfig().applyAbilities(ability, ExpChangeHook.this, holder, player, null, null, entities, null, null, null, nextDepth, AbilityBackendSelector.decrypt(""));
                abilityListener.runCallbacks(ability.getKey(), "", player, nextDepth);
            }
        });
    }
    
    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }
}
