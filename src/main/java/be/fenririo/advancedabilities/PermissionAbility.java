package be.fenririo.advancedabilities;

import java.util.Map;

import org.bukkit.entity.Player;

public final class PermissionAbility extends Ability8 {

    public PermissionAbility(final Ability7 handle, final AbilityArguments arguments) {
        super(handle, arguments);
    }

    public final Object packArgs(final Player player) {
        return new Object[] { player };
    }

    @Override
    public final boolean isStateChanged(final Object args)
    {
        final Player player = ((Player) ((Object[]) args)[0]);
        final PlayerData playerData = PlayerRegistry.getOrLoad(player.getUniqueId(), player.getName());
        boolean hasPermission;
        try
        {
            hasPermission = ((Map) playerData.getAttributes().get(MessageKeys2.decodeString("")))
                    .containsKey(getDefinition().getTitle());
        }
        catch (Exception ignored)
        {
            hasPermission = false;
        }
        return getDefinition().isPersistent() != hasPermission;
    }

}
