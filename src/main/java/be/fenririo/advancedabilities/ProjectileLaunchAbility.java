/*
 * Runs a configured trigger each time a player launches a projectile. The constructor records the
 * trigger's names and registers one listener through the AbilityListener. On each launch a chain
 * of guards on the shooter runs first. Then a call depth is taken from the TriggerSection, and the
 * projectile, the player's data and the event go to the tracker, manager and config stages in that
 * order. Callbacks for the trigger key run at the end, whether or not the stages applied.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.ability.event.target.Target;

import java.util.ArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;

public final class ProjectileLaunchAbility implements Trigger {

	/**
	 * Filled once in the constructor and returned as is by getNames, so callers see this same
	 * list.
	 */
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	public ArrayList<String> getNames() {
		return names;
	}
	
	public ProjectileLaunchAbility(final AbilityListener listener, final TriggerSection loader) {

		names.add(AbilityInfo.xorReverse(""));
		names.add(Target.decodeString(""));
		
		listener.registerListeners(new Listener(){
			
			 @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
			    public final void onProjectileLaunch(final ProjectileLaunchEvent event) {
				 
				// Launches whose shooter is not a player end here.
				if (!(event.getEntity().getShooter() instanceof Player)) return;
	            
				Player p = ((Player) event.getEntity().getShooter());
	           
				// Each guard from here to the cancellation check returns before a depth is taken
				// or event data is stored, so a rejected launch leaves no record and runs no
				// callbacks.
				if (listener.hasAnyMetadata(new Entity[]{p})) return;
	            
	            final int callDepth;
	            
	            if (!listener.isRegistered(p)) return;
		     	
	            if (!listener.canUseAbility(p.getUniqueId(), p.getName())) return;
	            
	            PlayerData abilityHolder = OnlinePlayerRegistry.getOrLoad(p.getUniqueId(), p.getName());
	            
	            if (listener.isInactiveFor(abilityHolder)) return;
	            
	            if (!listener.isAllowedAt(p, p.getLocation())) return;
	            
	            if (AbilityEventDispatcher.isAbilityUseCancelled(abilityHolder.getSession().getPlayer(), null, listener.getOwner(), abilityHolder, VersionChecker.decodeString(""))) return;
	            
	            // The depth is taken only after every guard has passed. The same value is threaded
	            // through storeEventData, registerRecord, all three stages and runCallbacks.
	            callDepth = loader.nextDepth("", abilityHolder);
	            
	            listener.getOwner().getSettings().storeEventData(new StringBuilder().insert(0,loader.getKey()).append(PlayerTicker.decodeXorString("")).toString(), (double)0, (double)0, null, p, null, null, null, callDepth);
		    	listener.registerRecord(loader.getKey(), "", callDepth);
	            
				Entity[] triggerMessages = {event.getEntity()};
				// The manager and config stages run only when the tracker stage returns true and
				// canTrigger agrees. Because && short-circuits, canTrigger is not consulted when
				// the tracker stage returns false.
				if (listener.getTracker().applyAbilities(loader, ProjectileLaunchAbility.this, abilityHolder, p, 0.0, null, null, 0.0, triggerMessages, null, event, null, callDepth, VersionChecker.decodeString(""))
						&& listener.canTrigger(abilityHolder, loader)) {
					listener.getManager().applyAbilities(loader, ProjectileLaunchAbility.this, abilityHolder, p, null, event, triggerMessages, 0.0, null, null, -1, null, null, null, null, callDepth, PlayerTicker.decodeXorString(""));
					listener.getConfig().applyAbilities(loader, ProjectileLaunchAbility.this, abilityHolder, p, null, null, triggerMessages, null,  event, null, callDepth, VersionChecker.decodeString(""));
					
					// Metadata is written onto the projectile only when checkAndClearMetadata
					// returns false for this key and player.
					if (!listener.checkAndClearMetadata(event.getEntity(), loader.getKey(), "", p.getName(), false)) {
						listener.setAbilityMetadata(event.getEntity(), loader.getKey(), "", p.getName(), callDepth);
					}
					
					listener.runCallbacks(loader.getKey(), "", p, callDepth);
				}
				else {
					// Callbacks run in both branches, so they fire even when the stages were
					// skipped.
					listener.runCallbacks(loader.getKey(), "", p, callDepth);
					
				}
		    	
			 }
		});	
	}
}
