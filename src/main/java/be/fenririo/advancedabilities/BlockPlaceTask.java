/*
 * Temporarily replaces the block at an ability's target location with a configured material and
 * restores the previous block type after a configured delay. packArgs builds the three-element
 * array that execute unpacks by position: target at 0, player at 1, level at 2. Each configured
 * value (material, delay in seconds, a true/false flag) is read from the plugin's argument array
 * and resolved against that target, player and level before use. A block-metadata marker set on
 * placement is checked before placing and cleared by the delayed task, which also puts the
 * original type back.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public final class BlockPlaceTask extends AbstractAbilityHandler {
    
    /**
     * Captured once when the class is initialised; getPluginInstance exposes it to the anonymous
     * task below, which registers and removes metadata under this plugin.
     */
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public static AdvancedAbilities getPluginInstance() {
        return plugin;
    }
    
    public BlockPlaceTask(final HandlerLineFactory factory, final AbilityArguments config) {
        super(factory, config);
    }
    
    /**
     * The element order must match the indices read in execute; a different order makes the casts
     * there throw, and the error is only logged.
     */
    public final Object packArgs(final AbstractTarget target, final Player player, final int level) {
        return new Object[]{target, player, level};
    }
    
    @Override
    public void execute(final Object args) {
        try {
            final Player player = (Player)((Object[])args)[1];

            // The target location is passed both on its own and with the target, so computeTarget
            // can adjust it using the player and level.
            final Location finalLoc = (Location)this.getPlugin().computeTarget(((AbstractTarget)((Object[])args)[0]).getLocation(), (AbstractTarget)((Object[])args)[0], player, (Integer)((Object[])args)[2], null,false);
            // Read before any change so the delayed task can put this exact type back.
            final Material originalType = finalLoc.getBlock().getType();
            
            // Boolean.valueOf gives true only for the text "true" in any case, so "false", blank
            // or unparseable text all take this branch and tag the block.
            if(!Boolean.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[2]), ((AbstractTarget)((Object[])args)[0]), player, (Integer)((Object[])args)[2]))) {
                finalLoc.getBlock().setMetadata(AbilityHandlerFactory.xorText(""), new FixedMetadataValue(plugin, null));
            }

            // Returning here leaves the block untouched and creates no restore task.
            if(finalLoc.getBlock().hasMetadata(AbilityBackendSelector.decrypt(""))) {
                return;
            }
            
            finalLoc.getBlock().setType(MaterialParser.parse(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), ((AbstractTarget)((Object[])args)[0]), player, (Integer)((Object[])args)[2])));
            finalLoc.getBlock().setMetadata(AbilityHandlerFactory.xorText(""), new FixedMetadataValue(plugin, null));
            
            // configured delay in seconds, converted to ticks
            long delay = (long)(Double.valueOf(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[1]), ((AbstractTarget)((Object[])args)[0]), player, (Integer)((Object[])args)[2])) * 20.0D);
            // A delay of 2.5 seconds gives 50 ticks; the cast truncates, so 0.33 seconds gives 6.6
            // and then 6 ticks. Non-numeric delay text throws before this point, after the block
            // type has already been changed, so no restore task is created.
            new ScheduledTask(false, delay) {
                
                @Override
                public void run() {
                    // The flag is resolved again when the task runs, so it may differ from the
                    // value seen at placement time.
                    if(!Boolean.valueOf(BlockPlaceTask.this.getPlugin().resolveMessage(String.valueOf(BlockPlaceTask.this.getPlugin().getArgumentsArray()[2]), ((AbstractTarget)((Object[])args)[0]), player, (Integer)((Object[])args)[2]))) {
                        finalLoc.getBlock().removeMetadata(ConfigValueParser.xorReverse(""), BlockPlaceTask.getPluginInstance());
                    }
                    finalLoc.getBlock().removeMetadata(Settings.decode(""), BlockPlaceTask.getPluginInstance());
                    // Restores the type captured before placement, overwriting anything done to
                    // the block in the meantime.
                    finalLoc.getBlock().setType(originalType);
                }
            };
        } catch(Exception e) {
            this.getOwner().getNotifier().logError(e);
        }
    }
}
