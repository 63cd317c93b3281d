/*
 * Passes or fails depending on whether the player's stored data holds an entry under the ability's
 * title, with the persistent flag able to invert the result.
 */
package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class PermissionAbility extends Condition {

    public PermissionAbility(final ConditionFactory handle, final AbilityArguments arguments) {
        super(handle, arguments);
    }

    public final Object packArgs(final Player player) {
        return new Object[] { player };
    }

    @Override
    public final boolean check(final Object args)
    {
        final Player player = ((Player) ((Object[]) args)[0]);
        final PlayerData playerData = OnlinePlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        boolean hasPermission;
        try
        {
            // Any exception here, such as a missing entry or a value that is not a Map, counts as
            // having no entry.
            hasPermission = ((Map) playerData.getValues().get(MessageKeys2.decodeString("")))
                    .containsKey(getArguments().getTitle());
        }
        catch (Exception ignored)
        {
            hasPermission = false;
        }
        // Acts as XOR: with persistent false, has=true returns true; with persistent true,
        // has=true returns false.
        return getArguments().isPersistent() != hasPermission;
    }

}
