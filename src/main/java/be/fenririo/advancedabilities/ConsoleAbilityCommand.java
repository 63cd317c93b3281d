package be.fenririo.advancedabilities;

import org.bukkit.command.ConsoleCommandSender;

public final class ConsoleAbilityCommand extends BaseCommand
{
	public ConsoleAbilityCommand() {
		super(false, null, PlaceholderSuffix.xorReverse(""), BossBarHelper.decodeString(""), PlaceholderSuffix.xorReverse(""));
	}
	
	@Override
	public final void executeAsConsole(final ConsoleCommandSender consoleCommandSender, final String... array) {
	}
	
	@Override
	public final void executeAsPlayer(final AbilityHolder2 abilityHolder2, final String... array) {
	}
}
