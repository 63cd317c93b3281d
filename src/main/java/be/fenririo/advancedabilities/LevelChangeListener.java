/*
 * Runs a level-trigger ability whenever a player's experience level changes. The constructor
 * registers an anonymous listener that passes the event through a chain of guards and returns
 * early on the first failure: player metadata, use permission, inactivity, location and a
 * cancellable use event. After the guards pass, it stores the event data under one depth and
 * registers a record. It then runs the tracker stage, and runs the manager and config stages only
 * if the tracker succeeds and canTrigger allows it. Callbacks run on both paths once the record is
 * registered.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public final class LevelChangeListener implements Trigger {
    /**
     * Holds the single decoded trigger name added by the constructor. getNames returns this same
     * list, not a copy.
     */
    private final ArrayList<String> names = new ArrayList();

    public LevelChangeListener(final AbilityListener abilityListener, final TriggerSection ability) {
        this.names.add(AbilityModule2.decodeString(""));
        abilityListener.registerListeners(new Listener() {
            @EventHandler(
                    priority = EventPriority.HIGH,
                    ignoreCancelled = true
            )
            public final void onLevelChange(PlayerLevelChangeEvent event) {
                Player player = event.getPlayer();
                // Players carrying any of the checked metadata are ignored entirely.
                if (abilityListener.hasAnyMetadata(new Entity[]{player})) {
                    return;
                }

                if (!abilityListener.canUseAbility(player.getUniqueId(), player.getName())) {
                    return;
                }

                // Loads or creates the player's data, which the remaining checks and stages need.
                PlayerData session = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
                if (abilityListener.isInactiveFor(session)) {
                    return;
                }

                if (!abilityListener.isAllowedAt(player, player.getLocation())) {
                    return;
                }

                // Gives other handlers a chance to cancel this use before any state is stored.
                if (AbilityEventDispatcher.isAbilityUseCancelled(session.getSession().getPlayer(), null, abilityListener.getOwner(), session, StringCodec.decodeString(""))) {
                    return;
                }

                Entity[] cascades = new Entity[0];
                // The depth is taken once and passed to every later call, so the stored data,
                // record, stages and callbacks all refer to the same run.
                int depth = ability.nextDepth("", session);
                abilityListener.getOwner().getSettings().storeEventData(ability.getKey() + PlayerHolder.decodeString(""), 0.0D, 0.0D, null, player, null, null, null, depth);
                abilityListener.registerRecord(ability.getKey(), "", depth);
                // If the tracker fails or canTrigger refuses, the callbacks still run, so the
                // record opened above is always followed by them.
                if (!abilityListener.getTracker().applyAbilities(ability, LevelChangeListener.this, session, player, 0.0D, null, null, -1.0D, cascades, null, null, null, depth, StringCodec.decodeString("")) || !abilityListener.canTrigger(session, ability)) {
                    abilityListener.runCallbacks(ability.getKey(), "", player, depth);
                    return;
                }

                // Runs only after the tracker succeeds, with the same cascades array and depth.
                abilityListener.getManager().applyAbilities(ability, LevelChangeListener.this, session, player, null, null, cascades, 0.0D, null, null, -1.0D, null, null, null, null, depth, PlayerHolder.decodeString(""));
                abilityListener.getConfig().applyAbilities(ability, LevelChangeListener.this, session, player, null, null, cascades, null, null, null, depth, StringCodec.decodeString(""));
                // Runs last on the success path, after both stages.
                abilityListener.runCallbacks(ability.getKey(), "", player, depth);
            }
        });
    }

    @Override
    public ArrayList<String> getNames() {
        return this.names;
    }
}
