package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.metadata.FixedMetadataValue;

public final class BlockPlaceTracker extends Condition {

	private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
	

	public BlockPlaceTracker(ConditionFactory obj, final AbilityArguments def) {
		super(obj, def);
		
		// Marks blocks placed by players outside of creative mode
		this.registerOnce(PlayerAbilityApi.decodeString(""),new Listener() {
			@EventHandler
			public void onBlockPlace(BlockPlaceEvent event){
				if(event.getPlayer() != null && event.getPlayer().getGameMode() != GameMode.CREATIVE
						&& event.getBlock() != null) {
					event.getBlock().setMetadata(VersionChecker.decodeString(""), new FixedMetadataValue(BlockPlaceTracker.getPlugin(), 0));
				} 
			}
		});
				
		
	}
	
	public static AdvancedAbilities getPlugin() {
		return plugin;
	}
	
	/**
	 * Method that checks whether the condition is true
	 *
	 * @param obj an object that can be passed into the method
	 * @return true if the condition is true - else false
	 */
	@Override
	public final boolean check(Object obj) {
		
		if (getArguments().isPersistent() != ((Block) ((Object[]) obj)[0]).hasMetadata(AbilityTargets.decodeString(""))) {
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * An internal method used to bundle multiple objects into a single object
	 *
	 * @param packArg
	 * @return an appropriately constructed object array
	 */
	public final Object packBlock(Block packArg) {
		
		return new Object[]{packArg};
	}
	
	

}
