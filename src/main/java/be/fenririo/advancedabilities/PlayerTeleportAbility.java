/*
 * Ability that teleports the activating player to a location computed from the target while
 * keeping the player's own view direction.
 */
package be.fenririo.advancedabilities;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class PlayerTeleportAbility
extends AbstractAbilityHandler {
    public final Object createArgs(AbstractTarget abilityContext2, Player player, int n) {
        return new Object[]{abilityContext2, player, n};
    }

	@Override
	public void execute(Object context) {
		try {
			Player player = (Player)((Object[])context)[1];
			Location location = ((AbstractTarget)((Object[])context)[0]).getLocation();
			// The target location's pitch is zeroed before computeTarget uses it.
			location.setPitch(0.0f);
			Location location2 = (Location)this.getPlugin().computeTarget(location, (AbstractTarget)((Object[])context)[0], player, ((Integer)((Object[])context)[2]).intValue(), null, false);
			// Pitch and yaw are copied from the player, so only the position changes.
			location2.setPitch(player.getLocation().getPitch());
			location2.setYaw(player.getLocation().getYaw());
			player.teleport(location2);
			return;
		}
		catch (Exception exception) {
			// Any failure, such as a wrong argument layout or a null computed location, is logged
			// instead of thrown.
			this.getOwner().getNotifier().log(exception);
			return;
		}
	}

	public PlayerTeleportAbility(HandlerLineFactory value, AbilityArguments a) {
		super(value, a);
	}
}
