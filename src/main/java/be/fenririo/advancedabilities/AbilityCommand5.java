/*
 * Defines a sub-command with fixed constructor arguments whose player and console handlers both do
 * nothing when run.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class AbilityCommand5 extends SubCommand {
	public AbilityCommand5() {
		super(false, null, AbilityModule2.decodeString(""), PotionUtil.decode(""),
				AbilityModule2.decodeString(""));
	}

	@Override
	public final void execute(PlayerData player, String... args) {
	}

	@Override
	public final void executeConsole(ConsoleCommandSender sender, String... args) {
	}
}
