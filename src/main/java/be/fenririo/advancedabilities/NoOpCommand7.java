/*
 * Subcommand whose console and player handlers do nothing; its constructor hands false, null and
 * three strings to SubCommand.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpCommand7
extends SubCommand {
	@Override
	public final void executeConsole(ConsoleCommandSender value, String ... arrstring) {
	}

	@Override
	public final void execute(PlayerData abilityHolder2, String ... arrstring) {
	}

	public NoOpCommand7() {
		super(false, null, Settings.decodeString(""), AbilityTargets.decodeString(""), Settings.decodeString(""));
	}
}
