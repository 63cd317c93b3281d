/*
 * Removes a metadata key, registered under this plugin, from either a block or an entity. packArgs
 * bundles target, player and depth into an Object[] that apply unpacks by position, so both must
 * keep the same order.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class MetadataClearAction extends AbstractEffect {
    private static final AdvancedAbilities plugin = AdvancedAbilities.getInstance();

    public MetadataClearAction(final AbilityManager manager, final AbilityArguments arguments) {
        super(manager, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int depth) {
        return new Object[]{context, player, depth};
    }

    @Override
    public void apply(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        final Player player = (Player) ((Object[]) args)[1];
        final int depth = (Integer) ((Object[]) args)[2];
        // The key is the first argument, resolved through getPlugin() against the target, player
        // and depth.
        final String name = getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[0]), context, player, depth);
        // A target whose name equals NamedOption.unscramble's result loses the key from the block
        // at its location; otherwise its entity loses it, and a target without an entity is left
        // unchanged.
        if (context.getName().equals(NamedOption.unscramble((Object) ""))) {
            context.getLocation().getBlock().removeMetadata(name, plugin);
        } else if (context.getEntity() != null) {
            context.getEntity().removeMetadata(name, plugin);
        }
    }
}
