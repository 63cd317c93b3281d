/*
 * Tests whether the target player stands in a named region, using the plug-in's protection
 * checker. packArgs builds the argument array in the order context, player, level, and check
 * unpacks it by those indexes.
 */
package be.fenririo.advancedabilities;

import be.fenririo.advancedabilities.main.AdvancedAbilities;

import org.bukkit.entity.Player;

public final class WorldGuardRegionCondition extends Condition {

    public WorldGuardRegionCondition(final ConditionFactory factory, final AbilityArguments arguments) {
        super(factory, arguments);
    }

    public final Object packArgs(final AbstractTarget context, final Player player, final int level) {
        return new Object[]{context, player, level};
    }

    @Override
    public final boolean check(final Object args) {
        final AbstractTarget context = (AbstractTarget) ((Object[]) args)[0];
        // The context's entity is cast to Player, so a non-player target throws ClassCastException
        // here.
        final Player target = (Player) context.getEntity();
        final String region = getArguments().resolveMessage(String.valueOf(getArguments().getArgumentsArray()[0]), context,
                (Player) ((Object[]) args)[1], ((Integer) ((Object[]) args)[2]).intValue());
        // The persistent flag inverts the result: when false the check passes only inside the
        // region, and when true only outside it.
        return getArguments().isPersistent() != AdvancedAbilities.getInstance().getProtectionChecker()
                .isInRegion(OnlinePlayerRegistry.getOrLoad(target.getUniqueId(), target.getName()), target.getLocation(), region);
    }
}
