/*
 * Declares a subcommand whose console and player handlers both return at once without acting. Its
 * constructor passes false, null and three decoded strings to SubCommand.
 */
package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class SilentCommand2 extends SubCommand {

	public SilentCommand2() {
		super(false, null, ConfigValueParser.xorReverse(""), PlayerAbilityApi.decodeString(""), ConfigValueParser.xorReverse(""));
	}
	@Override
	public final void executeConsole(ConsoleCommandSender paramConsoleCommandSender, String... paramArrayOfString)
	  {
	  }

	  @Override
	  public final void execute(PlayerData paramPlayerAbilityHolder, String... paramArrayOfString)
	  {
	  }
}
