/*
 * A sub-command whose console handler and player handler both do nothing, while its constructor
 * passes false, null and three key strings to SubCommand.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class ConsoleAbilityCommand extends SubCommand
{
	public ConsoleAbilityCommand() {
		super(false, null, PlaceholderSuffix.xorReverse(""), BossBarHelper.decodeString(""), PlaceholderSuffix.xorReverse(""));
	}
	
	@Override
	public final void executeConsole(final ConsoleCommandSender consoleCommandSender, final String... array) {
	}
	
	@Override
	public final void execute(final PlayerData abilityHolder2, final String... array) {
	}
}
