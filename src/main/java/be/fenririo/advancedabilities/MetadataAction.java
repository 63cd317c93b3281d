/*
 * Attaches a metadata entry to either a block or an entity taken from the target context. apply
 * expects the Object[] built by packArgs (target, player, level), and resolves the first two
 * configured arguments against it.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public final class MetadataAction extends AbstractEffect {
	private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();
    /**
     * Sets metadata on the context's block or entity.
     */
	@Override
    public final void apply(final Object args) {
        // Argument 0, once resolved, becomes the metadata key and argument 1 the value; both
        // resolve with the same target, player and level.
        final String metaValue = String.valueOf(getPlugin().getArgumentsArray()[0]),
        metaName = String.valueOf(getPlugin().getArgumentsArray()[1]),
                name = getPlugin().resolveMessage(metaValue,
                		(AbstractTarget) ((Object[])args)[0],
                		(Player) ((Object[])args)[1],
                		(int)((Object[])args)[2]),
                value = getPlugin().resolveMessage(metaName,
                		(AbstractTarget) ((Object[])args)[0],
                		(Player) ((Object[])args)[1],
                		(int)((Object[])args)[2]);
        final AbstractTarget ctx = (AbstractTarget) ((Object[])args)[0];
        final String blockLiteral = NamedOption.unscramble((Object) "");
        // A target whose name equals the unscrambled literal is handled as a block at its
        // location; any other target must supply an entity.
        if (ctx.getName().equals(blockLiteral)) ctx.getLocation().getBlock().setMetadata(name, new FixedMetadataValue(plugin, value));
        else ctx.getEntity().setMetadata(name, new FixedMetadataValue(plugin, value));
    }
    
	public final Object packArgs(final AbstractTarget context, final Player entity, final int level) {
        return new Object[] { context, entity, level };
    }
	
    public MetadataAction(final AbilityManager plugin, final AbilityArguments v2) {
    	super(plugin, v2);
    }
	
}
