/*
 * A subcommand built with fixed constructor settings whose player and console handlers both return
 * without doing anything.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class AbilityCommand3 extends SubCommand {

	public AbilityCommand3() {
		super(false, null, AbilityHandlerFactory.xorText(""),
				AbilityArguments.xorString(""),
				AbilityHandlerFactory.xorText(""));
	}

	/**
	 * Players and console get the same empty behaviour, and any arguments are ignored.
	 */
	@Override
	public final void execute(PlayerData activator,
			String... arguments) {
		return;
	}

	@Override
	public final void executeConsole(ConsoleCommandSender activator,
			String... arguments) {
		return;
	}

}
