/*
 * Effect that sets the custom name and name visibility of the target entity. apply expects the
 * array built by pack, with the target at index 0, the player at 1 and the chance at 2. The name
 * comes from argument 1 and the visibility from argument 0, each resolved for this target, player
 * and chance.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class CustomNameAbility extends AbstractEffect {
    /**
     * Evaluated once when the class loads: the effect does nothing on a server whose adapter
     * version equals this fixed string.
     */
    private static final boolean enabled = !AdvancedAbilities.getInstance().getServerAdapter().getVersion().equals(PlayerTicker.decodeXorString(""));

    @Override
    public void apply(Object o) {
        try {

            Player player = (Player) ((Object[]) o)[1];
            AbstractTarget context = (AbstractTarget) ((Object[]) o)[0];
            int chance = (int) ((Object[]) o)[2];

            if (!enabled) {
                return;
            }

            // '&' colour codes in the resolved text are turned into real colour codes before the
            // name is set.
            context.getEntity().setCustomName(ChatColor.translateAlternateColorCodes('&',
                    getPlugin().resolveMessage(String.valueOf(getPlugin().getArgumentsArray()[1]), context,
                            player, chance)));

            // Boolean.valueOf gives true only for the text "true" in any case, so every other
            // resolved value hides the name.
            context.getEntity()
                    .setCustomNameVisible(Boolean.valueOf(getPlugin().resolveMessage(
                            String.valueOf(getPlugin().getArgumentsArray()[0]), context,
                            player, chance)));
        } catch (Exception e) {
            // Any failure, including a wrong array shape or a cast error, is logged and not
            // rethrown.
            getOwner().getNotifier().logException(e);
        }
    }

    public final Object pack(AbstractTarget context, Player player, int chance) {
        return new Object[]{context, player, chance};
    }

    public CustomNameAbility(AbilityManager manager, AbilityArguments args) {
        super(manager, args);
    }
}
