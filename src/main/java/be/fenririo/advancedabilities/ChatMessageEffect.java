package be.fenririo.advancedabilities;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class ChatMessageEffect extends AbstractEffect {
    public ChatMessageEffect(AbilityManager manager, AbilityArguments arguments) {
        super(manager, arguments);
    }

    /**
     * Resolves the first argument for the target and sends it, with color codes
     * translated, to the player of the context.
     * @param args the context, the target player and the depth
     */
    @Override
    public void apply(Object args) {
        final Player entity =
                (Player) ((AbstractTarget) ((Object[]) args)[0]).getEntity();
        final Player target = (Player) ((Object[])args)[1];
        String attribute = String.valueOf(getArguments().getArgumentsArray()[0]);
        final String message = getArguments().resolveMessage(attribute,
                (AbstractTarget) ((Object[]) args)[0],
                target, (Integer)((Object[])args)[2]);
        entity.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }


    public final Object createArgs(AbstractTarget context, Player player, int depth) {
        return new Object[]{context, player, depth};
    }

}
