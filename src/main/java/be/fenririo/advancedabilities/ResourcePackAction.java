/*
 * Sends the context entity, which must be a Player, a resource pack whose value is resolved from
 * the first configured argument.
 */
package be.fenririo.advancedabilities;

import org.bukkit.entity.Player;

public final class ResourcePackAction extends AbstractEffect
{
    public final Object packArgs(final AbstractTarget ctx, final Player player, final int i) {
        return new Object[] { ctx, player, i };
    }
    
    @Override
    public void apply(final Object args) {
        try {
            // The packed player is used only to resolve the message; the pack goes to the context
            // entity.
            final Player player = (Player)((Object[])args)[1];
            final AbstractTarget ctx = (AbstractTarget)((Object[])args)[0];
            ((Player)ctx.getEntity()).setResourcePack(this.getPlugin().resolveMessage(String.valueOf(this.getPlugin().getArgumentsArray()[0]), ctx, player, (int)((Object[])args)[2]));
        }
        catch (Exception e) {
            // Any failure, including a failed cast, is logged through the owner's notifier and not
            // thrown.
            this.getOwner().getNotifier().logException(e);
        }
    }
    
    public ResourcePackAction(final AbilityManager owner, final AbilityArguments plugin) {
        super(owner, plugin);
    }
}
