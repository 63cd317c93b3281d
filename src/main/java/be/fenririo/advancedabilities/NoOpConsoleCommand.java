/*
 * Defines a subcommand that does nothing when run by a player or from the console. Its constructor
 * passes false, null and three decoded strings to SubCommand, the outer two from the same decoding
 * call.
 */
package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import org.bukkit.command.ConsoleCommandSender;

public final class NoOpConsoleCommand extends SubCommand {
    public NoOpConsoleCommand() {
        super(false, null, AbilityInfo.xorReverse(""), EconomyHook.decryptString(""), AbilityInfo.xorReverse(""));
    }

    @Override
    public final void execute(PlayerData playerData, String ... args) {
    }

    @Override
    public final void executeConsole(ConsoleCommandSender sender, String ... args) {
    }
}
